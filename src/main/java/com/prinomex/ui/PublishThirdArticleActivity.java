/*
 * Lets the user post a link to an outside article to a group. After views bind it titles the
 * screen, creates imageTransfer, keeps the paste button label in step with whether the input holds
 * text, and checks the clipboard; onRestart checks again, so a web address copied in another app
 * is pasted on return. checkClipboardContent keeps clipboard text from its first "http" onward and
 * writes it into the input; when that changes the input it shows a dialog the first three times,
 * counted in a saved setting, and a toast after that. next checks the input and opens
 * ShareToXYQActivity_ for a result, and a RESULT_OK reply closes this screen.
 */
package com.prinomex.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.text.ClipboardManager;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import com.prinomex.R;
import com.prinomex.base.BaseActivity;
import com.prinomex.ui.custom.CCXDialog;
import com.prinomex.util.CCXUtil;
import com.prinomex.widget.ToastMaster;
import com.hitomi.tilibrary.TransferImage;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.activity_publish_third_article)
public class PublishThirdArticleActivity extends BaseActivity {
    /**
     * Bound by the generated subclass to R.id.commentContent, not to an id of the same name.
     */
    @ViewById
    EditText contentInput;

    @ViewById
    Button pasteButton;

    /**
     * Injected from the "groupId" extra and passed on unchanged by next.
     */
    @Extra
    long groupId;

    @AfterViews
    void afterViews() {
        setupActionBar("发布第三方文章", true, -1, -1, -1, false);
        // Kept in a field so showBig can hand it to the builder and onBackPressed can check it.
        imageTransfer = TransferImage.a(this);
        contentInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Non-empty input labels the button for clearing, empty input for pasting; paste()
                // branches on the same emptiness test.
                if (contentInput.getText().toString().length() > 0) {
                    pasteButton.setText("清除");
                } else {
                    pasteButton.setText("粘贴");
                }
            }
        });
        // Stays silent when the clipboard holds no link, but announces an automatic paste that
        // changes the input.
        checkClipboardContent(false, true);
    }

    private TransferImage imageTransfer;

    public void showBig(View view) {
        // A single image loaded from the app's own drawable resource through an android.resource
        // URI.
        String[] imageUris = {"android.resource://" + getPackageName() + "/drawable/share_article_guide"};
        List<ImageView> imageViews = new ArrayList<>();
        // The cast fails with ClassCastException unless the tapped view is an ImageView.
        imageViews.add((ImageView) view);
        new TransferImage.Builder(this).b(-1).a(imageViews).b(Arrays.asList(imageUris)).a(0).a(imageTransfer).a();
    }

    @Override
    public void onBackPressed() {
        // While imageTransfer is showing, back goes to it instead of finishing the activity.
        if (imageTransfer != null && imageTransfer.isShown()) {
            imageTransfer.b();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // Re-checks on return from another app so a newly copied address replaces the input.
        checkClipboardContent(false, true);
    }

    private void checkClipboardContent(boolean showPasteHint, boolean showAlert) {
        String clipboardContent = getClipboardText();
        boolean noContent = TextUtils.isEmpty(clipboardContent);
        // Captured before setText overwrites it, so the check below can tell whether the paste
        // changed anything.
        String inputContent = contentInput.getText().toString();
        if (noContent || !isArticleUrl(clipboardContent.toLowerCase())) {
            if (showPasteHint) {
                ToastMaster.makeText(PublishThirdArticleActivity.this, "请先复制网页地址后再粘贴哦", Toast.LENGTH_LONG, ToastMaster.TYPE_TIP, Gravity.CENTER);
            }
            return;
        }
        // keep only the part of the clipboard text starting at the link
        String cliplower = clipboardContent.toLowerCase();
        if (cliplower.startsWith("http")) {
            contentInput.setText(clipboardContent);
        } else {
            clipboardContent = clipboardContent.substring(cliplower.indexOf("http"));
            contentInput.setText(clipboardContent);
        }
        // Copying the same address again gives no dialog or toast, since the input already equals
        // it.
        if (showAlert && !clipboardContent.equals(inputContent)) {
            // The count before this increment decides: saved values 0, 1 and 2 give the dialog, so
            // it appears three times, and later calls get the toast.
            if (incrementPasteHintCount() < 3) {
                new CCXDialog(PublishThirdArticleActivity.this, null, R.drawable.icon_text_known,
                        "系统已经自动把您刚想要发布的内容粘贴进了输入框，您只需点击屏幕下方的下一步按钮即可", true).show();
            } else {
                ToastMaster.makeText(PublishThirdArticleActivity.this, "输入框里的网页地址已经更新为您刚复制的网页", Toast.LENGTH_LONG, ToastMaster.TYPE_TIP, Gravity.CENTER);
            }
        }
    }

    /**
     * Returns the saved count and stores count + 1 only while count is below 4, so the saved value
     * stops at 4. Example: saved "2" returns 2 and saves "3". A saved value that is not a number
     * makes Integer.valueOf throw NumberFormatException.
     */
    private int incrementPasteHintCount() {
        String countSetting = CCXUtil.getPara("DISPLAY_HAS_PASTE_CONTENT_COUNT", PublishThirdArticleActivity.this);
        int count = TextUtils.isEmpty(countSetting) ? 0 : Integer.valueOf(countSetting);
        if (count < 4) {
            CCXUtil.savePara(PublishThirdArticleActivity.this, "DISPLAY_HAS_PASTE_CONTENT_COUNT", String.valueOf(count + 1));
        }
        return count;
    }

    private String getClipboardText() {
        String clipboardContent = "";
        // API 10 and below only have android.text.ClipboardManager; later versions use the
        // android.content one. Either way a clipboard without text yields an empty string.
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.GINGERBREAD_MR1) {
            ClipboardManager cm = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
            if (cm.hasText()) {
                clipboardContent = cm.getText().toString();
            }
        } else {
            android.content.ClipboardManager cm = (android.content.ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
            if (cm.hasText()) {
                clipboardContent = cm.getText().toString();
            }
        }
        return clipboardContent;
    }

    public void paste(View button) {
        // Input with text means the button currently clears; otherwise it pastes, with a toast if
        // the clipboard holds no link and no automatic-paste alert.
        boolean findContent = !TextUtils.isEmpty(contentInput.getText().toString());
        if (!findContent) {
            checkClipboardContent(true, false);
        } else {
            contentInput.setText("");
        }
    }

    /**
     * Loose test: true for any text containing both "http" and a dot, anywhere and in any case,
     * e.g. "see http notes." passes.
     */
    public static boolean isArticleUrl(String text) {
        text = text.toLowerCase();
        return text.contains("http") && text.contains(".");
    }

    public void next(View button) {
        // Logged before validation, so invalid attempts are counted too.
        MobclickAgent.onEvent(PublishThirdArticleActivity.this, "event_target_click_next_from_publist_third");
        // Trimmed so surrounding spaces neither pass the empty check nor reach the share screen.
        String articleUrl = contentInput.getText().toString().trim();
        if (TextUtils.isEmpty(articleUrl)) {
            ToastMaster.makeText(this, "请先在上方输入框输入第三方文章的地址链接哦", Toast.LENGTH_LONG, ToastMaster.TYPE_WARN, Gravity.CENTER);
        } else {
            if (isArticleUrl(articleUrl)) {
                // Request code 1000; onActivityResult does not check it.
                ShareToXYQActivity_.newIntentBuilder(PublishThirdArticleActivity.this).withUrl(articleUrl).withGroupId(groupId).startForResult(1000);
            } else {
                ToastMaster.makeText(this, "请输入有效的文章链接哦", Toast.LENGTH_LONG, ToastMaster.TYPE_WARN, Gravity.CENTER);
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any RESULT_OK reply closes this screen; other results leave it open for another attempt.
        if (resultCode == RESULT_OK) {
            finish();
        }
    }
}
