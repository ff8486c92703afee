/*
 * Wraps one CountryCode.CodeInfo with an optional from string, which the one-argument constructor
 * leaves null.
 */
package cybemex.project.country_code;

public class CountryCodeEvent {
    public String from;
    public CountryCode.CodeInfo codeInfo;

    public CountryCodeEvent(CountryCode.CodeInfo codeInfo) {
        this.codeInfo = codeInfo;
    }

    public CountryCodeEvent(CountryCode.CodeInfo codeInfo, String from) {
        this.codeInfo = codeInfo;
        this.from = from;
    }
}
