package cn.rongcloud.im.wrapper.translate;

import cn.rongcloud.im.wrapper.constants.RCIMIWTranslateMode;

import java.util.ArrayList;
import java.util.List;

/**
 * Batch of texts to translate. The constructor and setter never leave list null; mode may be null.
 */
public class RCIMIWTranslateTextParams {

    /**
     * 文本列表内容
     */
    private List<RCIMIWTranslateTextParam> list;
    /**
     * 翻译模式
     */
    private RCIMIWTranslateMode mode;

    public RCIMIWTranslateTextParams() {
        this.list = new ArrayList<>();
    }

    public List<RCIMIWTranslateTextParam> getList() {
        return list;
    }

    public RCIMIWTranslateMode getMode() {
        return mode;
    }

    public void setList(List<RCIMIWTranslateTextParam> list) {
        this.list = list == null ? new ArrayList<>() : list;
    }

    public void setMode(RCIMIWTranslateMode mode) {
        this.mode = mode;
    }
}
