/*
 * On a click, asks the owning field view to refresh its note when there is an owner, then makes
 * this box the clipboard target and fires the edittext_clicked_or_focused analytics event.
 */
package com.example.sadeep.winternightd.textbox;

import android.view.View;

import com.example.sadeep.winternightd.clipboard.ClipboardHelper;
import com.example.sadeep.winternightd.misc.FileUtils;

/**
 * Handles clicks on an InlineEditText
 */
final class ClickHandler implements View.OnClickListener{
    private final InlineEditText box;
    ClickHandler(InlineEditText box){
        this.box = box;
    }
    @Override
    public void onClick(View v) {
        if(box.owner != null) {
            box.owner.refreshNote();
        }
        ClipboardHelper.activate(box);
        FileUtils.analytics.fireEvent("edittext_clicked_or_focused");
    }
}
