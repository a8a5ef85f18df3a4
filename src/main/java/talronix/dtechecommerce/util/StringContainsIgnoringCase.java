package talronix.dtechecommerce.util;

import org.hamcrest.core.SubstringMatcher;

/**
 * Matches a string that contains the given text in any case: "pur" matches "Jaipur" and "PURI".
 */
public class StringContainsIgnoringCase extends SubstringMatcher {

    public StringContainsIgnoringCase(String substring) {
        super(substring);
    }

    @Override
    protected boolean evalSubstringOf(String string) {
        return string.toLowerCase().contains(substring.toLowerCase());
    }

    @Override
    protected String relationship() {
        return "containing, ignoring case,";
    }
}
