// Stand-in for the IM SDK's TranslateInfo: a translated text, its language and its status.
package io.rong.imlib.model;

public class TranslateInfo {
    public enum TranslateStatus {
        TRANSLATING(0), SUCCESS(1), FAILED(2);

        private final int value;

        TranslateStatus(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }
    }

    private final String targetLanguage;
    private final String translatedText;
    private final TranslateStatus status;

    public TranslateInfo(String targetLanguage, String translatedText, TranslateStatus status) {
        this.targetLanguage = targetLanguage;
        this.translatedText = translatedText;
        this.status = status;
    }

    public String getTargetLanguage() {
        return targetLanguage;
    }

    public String getTranslatedText() {
        return translatedText;
    }

    public TranslateStatus getStatus() {
        return status;
    }
}
