package com.melvoto.ipickerlibrary.events;

import java.util.List;

/**
 * 图片选择完成后通过 EventBus 发出的事件，selected 为所选图片的路径（可能带 "file:" 前缀）。
 */
public class IPickerEvent {
    public List<String> selected;

    public IPickerEvent(List<String> selected) {
        this.selected = selected;
    }
}
