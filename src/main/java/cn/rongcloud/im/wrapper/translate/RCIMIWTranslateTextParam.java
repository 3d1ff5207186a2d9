/*
 * Carries one item to translate as three mutable strings: the source language, the target language
 * and the text. All three are set after the empty constructor, and nothing here checks them, so
 * any of them may be null or empty when read.
 */
package cn.rongcloud.im.wrapper.translate;

/**
 * A text to translate, with the source and target language to translate between.
 */
public class RCIMIWTranslateTextParam {
    /**
     * 源语言
     */
    private String sourceLanguage;
    /**
     * 目标语言
     */
    private String targetLanguage;
    /**
     * 待翻译的文本
     */
    private String text;

    /**
     * The only constructor; every field stays null until its setter runs.
     */
    public RCIMIWTranslateTextParam() {
    }

    public String getSourceLanguage() {
        return sourceLanguage;
    }

    public String getTargetLanguage() {
        return targetLanguage;
    }

    public String getText() {
        return text;
    }

    public void setSourceLanguage(String sourceLanguage) {
        this.sourceLanguage = sourceLanguage;
    }

    public void setTargetLanguage(String targetLanguage) {
        this.targetLanguage = targetLanguage;
    }

    public void setText(String text) {
        this.text = text;
    }
}
