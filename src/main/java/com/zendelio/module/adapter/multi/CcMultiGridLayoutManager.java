package com.zendelio.module.adapter.multi;

import androidx.recyclerview.widget.GridLayoutManager;

/**
 * Behaves exactly like GridLayoutManager; a layout names it with its span count.
 */
public class CcMultiGridLayoutManager extends GridLayoutManager {
    public CcMultiGridLayoutManager(android.content.Context context, android.util.AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }
}
