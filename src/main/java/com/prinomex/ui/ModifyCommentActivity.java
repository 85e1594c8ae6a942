/*
 * Lets the user edit an existing news, album or other comment. afterViews fills the editor with
 * the stored text, sure validates and shows the progress dialog, postModifiedComment sends the
 * change off the UI thread, and onModifyResult closes the dialog and reports the outcome. The
 * level extra steers formatComment for both the loaded and the submitted text. The question data's
 * Type decides URL encoding and the endpoint. On success an event carrying the modified comment is
 * posted and the screen finishes.
 */
package com.prinomex.ui;

import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.Toast;

import com.prinomex.R;
import com.prinomex.base.BaseActivity;
import com.prinomex.bean.ModifyComment;
import com.prinomex.bean.Response;
import com.prinomex.bean.XYQListData;
import com.prinomex.event.CCXEvent;
import com.prinomex.manager.SystemSettingManager;
import com.prinomex.rest.CCXRestErrorHandler;
import com.prinomex.rest.UserMethod;
import com.prinomex.secure.SecureUtils;
import com.prinomex.util.CCXUtil;
import com.prinomex.util.ExceptionUtil;
import com.prinomex.util.UserUtil;
import com.prinomex.widget.ToastMaster;

import java.net.URLDecoder;
import java.net.URLEncoder;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;
import org.androidannotations.rest.spring.annotations.RestService;

@EActivity(R.layout.activity_suggestion)
public class ModifyCommentActivity extends BaseActivity {

    @ViewById
    protected EditText contentEdit;

    @ViewById
    ImageButton submitButton;

    @RestService
    UserMethod userMethod;

    @Bean
    CCXRestErrorHandler errorHandler;

    @Extra
    String commentText;

    @Extra
    XYQListData questionData;

    @Extra
    boolean isAlbum;

    /**
     * Identifies the comment being edited; it is sent encrypted as Comment_id.
     */
    @Extra
    public long questionId;

    /**
     * The values 1 and 2 select the formatComment rules. Any other value, such as the default 0,
     * leaves only blank-line collapsing and trailing newline removal.
     */
    @Extra
    public int level;

    public void sure(View view) {
        if (!validateInput()) {
            return;
        }
        // The dialog is cancelled in onModifyResult once the request returns.
        progressDialog.show();
        postModifiedComment();
    }

    @Background
    public void postModifiedComment() {
        ModifyComment modifyComment = new ModifyComment();

        modifyComment.ID = UserUtil.getCurrentUserID();
        String text = contentEdit.getText().toString();
        text = formatComment(text);
        // The text is URL-encoded when there is no question data or its Type occurs within "NR"
        // (for example "N" or "R"), matching the decoding in decodeComment.
        modifyComment.Comment = questionData == null || "NR".contains(questionData.Type) ? URLEncoder.encode(text) : text;
        modifyComment.Comment_id = SecureUtils.encrypt(questionId + "");

        userMethod.setRestErrorHandler(errorHandler);
        // News is the default. The album flag wins over any question data; otherwise a question
        // whose Type is not "N" uses the other endpoint and sends its own Type.
        String urlKey = "Put_news_comment";
        modifyComment.type = "N";
        if (isAlbum) {
            urlKey = "Put_album_comment";
            modifyComment.type = "R";
        } else {
            if (questionData!= null && !"N".equals(questionData.Type)) {
                urlKey = "Put_of_comment";
                modifyComment.type = questionData.Type;
            }
        }

        // The endpoint URL is looked up by key and becomes the client's root URL before the call.
        String url = SystemSettingManager.getUrlByKey(urlKey);
        userMethod.setRootUrl(url);
        Response<Object> response = userMethod.modifyComment(modifyComment);

        onModifyResult(response, modifyComment);
    }

    @UiThread
    public void onModifyResult(Response<Object> response, ModifyComment comment) {
        progressDialog.cancel();
        if (null != response && response.Code == 0) {
            CCXEvent.GeneralEvent event = CCXEvent.GeneralEvent.EVENT_MODIFY_COMMENT_SUCCESS;
            if (isAlbum) {
                event = CCXEvent.GeneralEvent.EVENT_MODIFY_ALBUM_COMMENT_SUCCESS;
            }
            // Decrypted back so that event receivers get the plain comment id rather than the
            // encrypted one sent to the server.
            comment.Comment_id = SecureUtils.decrypt(comment.Comment_id);
            Message message = Message.obtain();
            message.obj = comment;
            event.setMessage(message);
            eventBusHelper.post(event);
            ToastMaster.makeText(this, R.string.tips_comment_modify_success, Toast.LENGTH_LONG, ToastMaster.TYPE_TIP);
            finish();
        } else if (response == null) {
            ToastMaster.makeText(this, R.string.tips_unknown_error, Toast.LENGTH_LONG, ToastMaster.TYPE_WARN);
        } else {
            ExceptionUtil.handleExceptionCode(response);
        }
    }

    @AfterViews
    protected void afterViews() {
        this.setupActionBar(getString(R.string.news_comment_modify), true, -1, -1, -1, false);
        ((ViewGroup) contentEdit.getParent()).setFocusable(true);
        // The shown text passes through the same formatting and decoding, so the editor starts
        // from readable text.
        contentEdit.setText(decodeComment(commentText));
    }

    // Collapses blank lines and adjusts the leading line break to the comment level
    private String formatComment(String text) {
        // Recursion repeats until no double newline remains; for example "a\n\n\nb" becomes
        // "a\n\nb", then "a\nb".
        if (text.contains("\n\n")) {
           return formatComment(text.replaceAll("\n\n", "\n"));
        }
        // Level 2 example: "ab\n" gets a leading break ("\nab\n") and loses the trailing one
        // ("\nab"). It then loses the leading one below, because no other break is left, giving
        // "ab". By contrast, "a\nb" ends as "\na\nb".
        if (level == 2 && text.contains("\n") && !text.startsWith("\n")) {
            text = "\n" + text;
        } else if (level == 1 && text.startsWith("\n")){
            text = text.replaceFirst("\n", "");
        }

        if (text.endsWith("\n")) {
            text = text.substring(0, text.length() - 1);
        }

        if (level == 2 && text.startsWith("\n")) {
            String newText = text.replaceFirst("\n", "");
            if (!newText.contains("\n")) {
                text = newText;
            }
        }

        return text;
    }

    public String decodeComment(String subComment) {
        // Null or empty input returns an empty string without formatting.
        if (TextUtils.isEmpty(subComment)) return "";
        String formatted = formatComment(subComment);
        if (questionData == null || "NR".contains(questionData.Type)) {
            // A malformed escape makes decoding throw; the catch keeps the formatted but undecoded
            // text.
            try {
                formatted = URLDecoder.decode(formatted);
            } catch (Exception e) {

            }
        }
        return formatted;
    }

    protected boolean validateInput() {
        final boolean isTarget = UserUtil.isTarget();

        return CCXUtil.validateEditTextIsEmpty(contentEdit, R.string.suggestion_not_empty, isTarget);
    }
}
