/*
 * Stand-in for the app's SOAP web service, which can't be had here. It answers the methods the
 * app calls (namespace http://tempuri.org/, SOAP 1.1) from seed.txt and from what it is sent, and
 * serves the product images under Images/. Registrations and orders live in memory while it runs.
 *
 * Run from the project root: java stubs/service/shopservice/ShopService.java [port] [data folder]
 */
package shopservice;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

public class ShopService implements HttpHandler {

    private static final String NAMESPACE = "http://tempuri.org/";
    private static final String ENVELOPE = "http://schemas.xmlsoap.org/soap/envelope/";

    private final Path folder;
    private final Map<String, List<Map<String, String>>> tables = new HashMap<String, List<Map<String, String>>>();
    private final Map<String, Map<String, String>> customers = new ConcurrentHashMap<String, Map<String, String>>();
    private final List<Map<String, String>> orders = new ArrayList<Map<String, String>>();
    private final AtomicInteger orderNumbers = new AtomicInteger(1000);
    private final SecureRandom random = new SecureRandom();

    public ShopService(Path folder) throws IOException {
        this.folder = folder;
        List<Map<String, String>> rows = null;
        String[] columns = null;
        for (String line : Files.readAllLines(folder.resolve("seed.txt"), StandardCharsets.UTF_8)) {
            if (line.trim().isEmpty() || line.startsWith("#")) {
                continue;
            }
            if (line.startsWith("[")) {
                rows = new ArrayList<Map<String, String>>();
                tables.put(line.substring(1, line.indexOf(']')), rows);
                columns = line.substring(line.indexOf(']') + 1).trim().split("\\|");
                continue;
            }
            String[] fields = line.split("\\|", -1);
            Map<String, String> row = new LinkedHashMap<String, String>();
            for (int i = 0; i < columns.length; i++) {
                row.put(columns[i], fields[i]);
            }
            rows.add(row);
        }
    }

    public static HttpServer start(int port, Path folder) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress("localhost", port), 0);
        server.createContext("/", new ShopService(folder));
        server.start();
        return server;
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8089;
        start(port, Paths.get(args.length > 1 ? args[1] : "stubs/service"));
        System.out.println("Shop service stand-in on http://localhost:" + port + "/");
    }

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        try {
            if ("POST".equals(exchange.getRequestMethod())) {
                answerSoap(exchange);
            } else {
                serveImage(exchange);
            }
        } catch (Exception e) {
            e.printStackTrace();
            // Any exception thrown while handling the call goes back as a plain-text 500 holding
            // only the exception's text, where an ASP.NET web service would wrap the error in a
            // soap:Fault envelope.
            send(exchange, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        }
    }

    private void serveImage(HttpExchange exchange) throws IOException {
        Path file = folder.resolve(exchange.getRequestURI().getPath().substring(1)).normalize();
        if (!file.startsWith(folder.resolve("Images").normalize()) || !Files.isRegularFile(file)) {
            send(exchange, 404, "text/plain", "Not found".getBytes(StandardCharsets.UTF_8));
            return;
        }
        send(exchange, 200, "image/png", Files.readAllBytes(file));
    }

    private void answerSoap(HttpExchange exchange) throws Exception {
        DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
        factory.setNamespaceAware(true);
        InputStream in = exchange.getRequestBody();
        Element envelope = factory.newDocumentBuilder().parse(in).getDocumentElement();
        Element call = firstChild(firstChild(envelope, ENVELOPE, "Body"), NAMESPACE, null);
        String action = String.valueOf(exchange.getRequestHeaders().getFirst("SOAPAction")).replace("\"", "");
        if (call == null || !action.equals(NAMESPACE + call.getLocalName())) {
            // An ASP.NET web service reports a SOAPAction it does not recognize as a soap:Fault
            // inside a SOAP envelope with status 500, while this stub sends a plain-text body with
            // the same status.
            send(exchange, 500, "text/plain", ("No method for SOAPAction " + action).getBytes(StandardCharsets.UTF_8));
            return;
        }
        Map<String, String> params = new HashMap<String, String>();
        for (Node n = call.getFirstChild(); n != null; n = n.getNextSibling()) {
            if (n instanceof Element) {
                params.put(n.getLocalName(), n.getTextContent());
            }
        }
        String method = call.getLocalName();
        String result = invoke(method, params);
        String xml = "<?xml version=\"1.0\" encoding=\"utf-8\"?><soap:Envelope xmlns:soap=\"" + ENVELOPE + "\"><soap:Body><"
                + method + "Response xmlns=\"" + NAMESPACE + "\"><" + method + "Result>" + result + "</" + method
                + "Result></" + method + "Response></soap:Body></soap:Envelope>";
        send(exchange, 200, "text/xml; charset=utf-8", xml.getBytes(StandardCharsets.UTF_8));
    }

    private String invoke(String method, Map<String, String> in) {
        String machine = in.get("MachineCode");
        if ("GetCity".equals(method)) {
            return data(project(tables.get("city"), "ID", "CityName"));
        } else if ("GetDepartment".equals(method)) {
            return data(tables.get("department"));
        } else if ("GetDesignation".equals(method)) {
            return data(tables.get("designation"));
        } else if ("GetWarranty".equals(method)) {
            return data(tables.get("warranty"));
        } else if ("GetStateCountryByCityID".equals(method)) {
            Map<String, String> city = find("city", in.get("CityID"));
            if (city == null) {
                return refuse("Unknown city");
            }
            return data(list(place(city)));
        } else if ("InsertCustomer".equals(method)) {
            return insertCustomer(machine, in);
        } else if ("VerifyCustomer".equals(method)) {
            Map<String, String> customer = customers.get(String.valueOf(machine));
            if (customer == null || !customer.get("VerificationCode").equals(in.get("VerificationCode"))) {
                return refuse("Invalid verification code");
            }
            customer.put("Verified", "true");
            return "<IsSucceed>true</IsSucceed>";
        } else if ("GetCustomerDetails".equals(method)) {
            Map<String, String> customer = customers.get(String.valueOf(machine));
            List<Map<String, String>> rows = new ArrayList<Map<String, String>>();
            if (customer != null) {
                rows.add(project(list(customer), "FirstName", "LastName", "DesignationID", "Street", "Pincode", "Email",
                        "Phone", "CityName", "StateName", "CountryName", "StateID").get(0));
            }
            return data(rows);
        } else if ("GetProductList".equals(method)) {
            String search = String.valueOf(in.get("SearchValue")).toLowerCase();
            List<Map<String, String>> rows = new ArrayList<Map<String, String>>();
            for (Map<String, String> product : tables.get("product")) {
                if ((product.get("ProductName") + "\n" + product.get("ProductBrandName") + "\n" + product.get("PartsNo"))
                        .toLowerCase().contains(search)) {
                    rows.add(product);
                }
            }
            return data(rows);
        } else if ("GetProductDetailsByID".equals(method)) {
            Map<String, String> product = find("product", in.get("ProductID"));
            return data(product == null ? new ArrayList<Map<String, String>>() : list(product));
        } else if ("InsertOrder".equals(method)) {
            return insertOrder(machine, in);
        }
        throw new IllegalArgumentException("Unknown method " + method);
    }

    private String insertCustomer(String machine, Map<String, String> in) {
        Map<String, String> city = find("city", in.get("CityID"));
        if (city == null || !city.get("StateID").equals(in.get("StateID"))) {
            return refuse("Unknown city or state");
        }
        Map<String, String> customer = place(city);
        if (!customer.get("CountryID").equals(in.get("CountryID"))) {
            return refuse("Unknown country");
        }
        for (String field : new String[]{"FirstName", "LastName", "DesignationID", "DepartmentID", "Street", "Pincode", "CPFNumber"}) {
            customer.put(field, in.get(field));
        }
        customer.put("Email", in.get("EmailID"));
        customer.put("Phone", in.get("PhoneNo"));
        String code = String.valueOf(100000 + random.nextInt(900000));
        customer.put("VerificationCode", code);
        customers.put(String.valueOf(machine), customer);
        // The stand-in's way of sending the code to the customer.
        System.out.println("Verification code for " + machine + ": " + code);
        return "<IsSucceed>true</IsSucceed><VerificationCode>" + code + "</VerificationCode>";
    }

    private String insertOrder(String machine, Map<String, String> in) {
        Map<String, String> customer = customers.get(String.valueOf(machine));
        if (customer == null) {
            return refuse("Unknown customer");
        }
        Map<String, String> product = find("product", in.get("ProductID"));
        if (product == null) {
            return refuse("Unknown product");
        }
        Map<String, String> warranty = find("warranty", in.get("WarrantyPeriodID"));
        double net = Double.parseDouble(in.get("MRP")) + Double.parseDouble(in.get("WarrantyAmount"))
                + Double.parseDouble(in.get("ShippingCharge"));
        Map<String, String> order = new LinkedHashMap<String, String>();
        order.put("OANumber", "OA" + orderNumbers.incrementAndGet());
        order.put("OADate", new SimpleDateFormat("dd-MM-yyyy").format(new Date()));
        order.put("ProductName", product.get("ProductName"));
        order.put("ProductBrandName", product.get("ProductBrandName"));
        order.put("PartsNo", product.get("PartsNo"));
        order.put("CustomerName", customer.get("FirstName") + " " + customer.get("LastName"));
        for (String field : new String[]{"Street", "CityName", "StateName", "CountryName", "Pincode"}) {
            order.put(field, customer.get(field));
        }
        order.put("PartyEmail", customer.get("Email"));
        order.put("NetAmount", String.valueOf(net));
        order.put("WarrantyPeriod", warranty == null ? "" : warranty.get("Name"));
        order.put("PaymentMode", "1".equals(in.get("PaymentModeID")) ? "ONLINE" : "OFFLINE");
        // The order is kept with all it was sent, its attachment among them.
        Map<String, String> kept = new LinkedHashMap<String, String>(in);
        kept.putAll(order);
        synchronized (orders) {
            orders.add(kept);
        }
        System.out.println("Order " + order.get("OANumber") + " from " + machine + " with " + in.get("FileName"));
        return data(list(order));
    }

    /** The city's row with its state's and country's IDs and names. */
    private Map<String, String> place(Map<String, String> city) {
        Map<String, String> state = find("state", city.get("StateID"));
        Map<String, String> country = find("country", state.get("CountryID"));
        Map<String, String> row = new LinkedHashMap<String, String>();
        row.put("CityName", city.get("CityName"));
        row.put("StateID", state.get("ID"));
        row.put("StateName", state.get("StateName"));
        row.put("CountryID", country.get("ID"));
        row.put("CountryName", country.get("CountryName"));
        return row;
    }

    private Map<String, String> find(String table, String id) {
        for (Map<String, String> row : tables.get(table)) {
            if (row.get("ID").equals(id)) {
                return row;
            }
        }
        return null;
    }

    private static List<Map<String, String>> list(Map<String, String> row) {
        List<Map<String, String>> rows = new ArrayList<Map<String, String>>();
        rows.add(row);
        return rows;
    }

    private static List<Map<String, String>> project(List<Map<String, String>> rows, String... columns) {
        List<Map<String, String>> projected = new ArrayList<Map<String, String>>();
        for (Map<String, String> row : rows) {
            Map<String, String> picked = new LinkedHashMap<String, String>();
            for (String column : columns) {
                picked.put(column, row.get(column));
            }
            projected.add(picked);
        }
        return projected;
    }

    private static String refuse(String message) {
        return "<IsSucceed>false</IsSucceed><ErrorMessage>" + escape(message) + "</ErrorMessage>";
    }

    /**
     * Success with a DataSet: a schema, then a diffgram holding NewDataSet with one Table a row, or
     * nothing.
     */
    private static String data(List<Map<String, String>> rows) {
        // Unlike a .NET DataSet written as a diffgram, whose schema declares each column and whose
        // Table rows carry diffgr:id and msdata:rowOrder attributes, this stub writes a schema
        // that declares only NewDataSet and writes bare Table rows.
        StringBuilder xml = new StringBuilder("<IsSucceed>true</IsSucceed><Data><xs:schema id=\"NewDataSet\" xmlns:xs=\"http://www.w3.org/2001/XMLSchema\">"
                + "<xs:element name=\"NewDataSet\" /></xs:schema>"
                + "<diffgr:diffgram xmlns:diffgr=\"urn:schemas-microsoft-com:xml-diffgram-v1\">");
        if (!rows.isEmpty()) {
            xml.append("<NewDataSet xmlns=\"\">");
            for (Map<String, String> row : rows) {
                xml.append("<Table>");
                for (Map.Entry<String, String> field : row.entrySet()) {
                    xml.append('<').append(field.getKey()).append('>').append(escape(String.valueOf(field.getValue())))
                            .append("</").append(field.getKey()).append('>');
                }
                xml.append("</Table>");
            }
            xml.append("</NewDataSet>");
        }
        return xml.append("</diffgr:diffgram></Data>").toString();
    }

    private static Element firstChild(Element parent, String namespace, String name) {
        for (Node n = parent == null ? null : parent.getFirstChild(); n != null; n = n.getNextSibling()) {
            if (n instanceof Element && namespace.equals(n.getNamespaceURI()) && (name == null || name.equals(n.getLocalName()))) {
                return (Element) n;
            }
        }
        return null;
    }

    private static String escape(String text) {
        return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }

    private static void send(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, body.length);
        OutputStream out = exchange.getResponseBody();
        out.write(body);
        out.close();
    }
}
