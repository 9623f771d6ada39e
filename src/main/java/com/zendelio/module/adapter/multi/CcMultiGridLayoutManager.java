package com.zendelio.module.adapter.multi;

import androidx.recyclerview.widget.GridLayoutManager;

/**
 * Declares no members and behaves exactly like GridLayoutManager.
 */
public class CcMultiGridLayoutManager extends GridLayoutManager {
}
