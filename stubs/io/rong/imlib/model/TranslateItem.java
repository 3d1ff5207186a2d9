// Stand-in for the IM SDK's TranslateItem: the result of one translation request.
package io.rong.imlib.model;

public class TranslateItem {
    /** Where the result came from. */
    public enum From {
        SERVER(0), CACHE(1);

        private final int value;

        From(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }
    }

    /** An error code; 0 is success. */
    public static class Code {
        private final int value;

        public Code(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }
    }

    private final String identifier;
    private final Code code;
    private final From from;
    private final TranslateInfo translateInfo;

    public TranslateItem(String identifier, Code code, From from, TranslateInfo translateInfo) {
        this.identifier = identifier;
        this.code = code;
        this.from = from;
        this.translateInfo = translateInfo;
    }

    public String getIdentifier() {
        return identifier;
    }

    public Code getCode() {
        return code;
    }

    public From getFrom() {
        return from;
    }

    public TranslateInfo getTranslateInfo() {
        return translateInfo;
    }
}
