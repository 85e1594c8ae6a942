// Stand-in for the app's fork of wasabeef's RichEditor (jp.wasabeef:richeditor-android). The fork's
// class replaces the served one because it adds nested types (the listeners c, d, e and
// Type.LINKFOCUS); the editing itself is still done by the served library's page and script
// (assets editor.html / rich_editor.js, the RE object), which this view loads and drives as the
// served class does. The fork's additions are made here: a title field above the editor, link
// and image elements with ids that report clicks, the focused field and link focus in the state.
// Names as the callers use them.
package jp.wasabeef.richeditor;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import org.json.JSONObject;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

public class RichEditor extends WebView {

    public enum Type {
        BOLD, ITALIC, SUBSCRIPT, SUPERSCRIPT, STRIKETHROUGH, UNDERLINE,
        H1, H2, H3, H4, H5, H6, ORDEREDLIST, UNORDEREDLIST,
        JUSTIFYCENTER, JUSTIFYFULL, JUSTIFYLEFT, JUSTIFYRIGHT,
        /** The caret is inside a link. */
        LINKFOCUS
    }

    /** Decoration state listener: the editor's text, the active styles and the focused field id ("title" or "editor"). */
    public interface c {
        void a(String text, List<Type> types, String focusId);
    }

    /** Element click listener: type 1 = image, 2 = link. */
    public interface d {
        void a(int type, a element);
    }

    /** Text change listener: the editor's HTML. */
    public interface e {
        void b(String html);
    }

    private static final String SETUP_HTML = "file:///android_asset/editor.html";

    /** The fork's additions to the served page: title field, element clicks, state with focus. */
    private static final String FORK_SCRIPT = "(function(){"
            + "var t=document.createElement('div');t.id='title';t.contentEditable='true';"
            + "t.style.fontSize='22px';t.style.fontWeight='bold';t.style.padding='10px 0';"
            + "document.body.insertBefore(t,RE.editor);"
            + "t.addEventListener('keydown',function(e){if(e.keyCode==13)e.preventDefault();});"
            + "t.addEventListener('input',function(){RichEditorFork.onTitle(t.innerText);});"
            + "RE.editor.addEventListener('input',function(){RichEditorFork.onHtml(RE.getHtml());});"
            + "document.addEventListener('selectionchange',function(){"
            + "var items=[];var cmds=['bold','italic','subscript','superscript','strikeThrough','underline',"
            + "'insertOrderedList','insertUnorderedList','justifyCenter','justifyFull','justifyLeft','justifyRight'];"
            + "var names=['bold','italic','subscript','superscript','strikeThrough','underline',"
            + "'orderedList','unorderedList','justifyCenter','justifyFull','justifyLeft','justifyRight'];"
            + "for(var i=0;i<cmds.length;i++){if(document.queryCommandState(cmds[i]))items.push(names[i]);}"
            + "var fb=document.queryCommandValue('formatBlock');if(fb)items.push(fb);"
            + "var n=window.getSelection().anchorNode;var focus='';"
            + "while(n){if(n.nodeName=='A')items.push('linkfocus');if(n.id=='title'||n.id=='editor'){focus=n.id;break;}n=n.parentNode;}"
            + "RichEditorFork.onState(RE.getText(),items.join(','),focus);});"
            + "RE.editor.addEventListener('click',function(e){var el=e.target;"
            + "if(el.nodeName=='IMG'){RichEditorFork.onElementClick(1,el.id||'',el.getAttribute('src')||'','');return;}"
            + "while(el&&el.nodeName!='A'&&el!=RE.editor)el=el.parentNode;"
            + "if(el&&el.nodeName=='A'){e.preventDefault();RichEditorFork.onElementClick(2,el.id||'',el.getAttribute('href')||'',el.innerText);}});"
            + "})();";

    private boolean isReady;
    private final List<String> pending = new ArrayList<>();
    private String contents = "";
    private String title = "";
    private c decorationListener;
    private d elementClickListener;
    private e textChangeListener;

    public RichEditor(Context context) {
        this(context, null);
    }

    public RichEditor(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.webViewStyle);
    }

    @SuppressLint({"SetJavaScriptEnabled", "AddJavascriptInterface"})
    public RichEditor(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setVerticalScrollBarEnabled(false);
        setHorizontalScrollBarEnabled(false);
        getSettings().setJavaScriptEnabled(true);
        addJavascriptInterface(new Bridge(), "RichEditorFork");
        setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                isReady = SETUP_HTML.equalsIgnoreCase(url);
                if (!isReady) return;
                evaluateJavascript(FORK_SCRIPT, null);
                for (String script : pending) evaluateJavascript(script, null);
                pending.clear();
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // The served script reports through re-callback:// and re-state:// URLs; the
                // bridge reports here instead, so those navigations are dropped.
                return url.startsWith("re-callback://") || url.startsWith("re-state://");
            }
        });
        loadUrl(SETUP_HTML);
    }

    /** Calls from the page's script (on a WebView thread; handed on to the UI thread). */
    private class Bridge {
        @JavascriptInterface
        public void onTitle(String value) {
            title = value;
        }

        @JavascriptInterface
        public void onHtml(final String html) {
            contents = html;
            post(new Runnable() {
                @Override
                public void run() {
                    if (textChangeListener != null) textChangeListener.b(html);
                }
            });
        }

        @JavascriptInterface
        public void onState(final String text, String items, final String focusId) {
            final List<Type> types = new ArrayList<>();
            for (String item : items.split(",")) {
                try {
                    types.add(Type.valueOf(item.toUpperCase()));
                } catch (IllegalArgumentException ignored) {
                    // a block format such as "div" or "p" has no Type
                }
            }
            post(new Runnable() {
                @Override
                public void run() {
                    if (decorationListener != null) decorationListener.a(text, types, focusId);
                }
            });
        }

        @JavascriptInterface
        public void onElementClick(final int type, String id, String url, String text) {
            final a element = new a();
            element.a = id;
            element.b = text;
            element.c = url;
            if (type == 1 && url.startsWith("file://")) element.d = url.substring("file://".length());
            post(new Runnable() {
                @Override
                public void run() {
                    if (elementClickListener != null) elementClickListener.a(type, element);
                }
            });
        }
    }

    public void setOnDecorationChangeListener(c listener) { decorationListener = listener; }

    public void setOnElementClickListener(d listener) { elementClickListener = listener; }

    public void setOnTextChangeListener(e listener) { textChangeListener = listener; }

    private void exec(String script) {
        if (isReady) evaluateJavascript(script, null);
        else pending.add(script);
    }

    private static String quote(String value) {
        return JSONObject.quote(value == null ? "" : value);
    }

    public void setHtml(String html) {
        if (html == null) html = "";
        try {
            exec("RE.setHtml(" + quote(URLEncoder.encode(html, "UTF-8")) + ");");
        } catch (UnsupportedEncodingException ignored) {
            // UTF-8 is always there
        }
        contents = html;
    }

    public String getHtml() {
        return contents;
    }

    public void setTitle(String title) {
        this.title = title == null ? "" : title;
        exec("document.getElementById('title').innerText=" + quote(this.title) + ";");
    }

    public String getTitle() {
        return title;
    }

    public void setEditorFontColor(int color) {
        exec("RE.setBaseTextColor('" + hex(color) + "');");
    }

    public void setTitleFontColor(int color) {
        exec("document.getElementById('title').style.color='" + hex(color) + "';");
    }

    private static String hex(int color) {
        return String.format("#%06X", 0xFFFFFF & color);
    }

    public void setHeading(int heading) {
        exec("RE.setHeading('" + heading + "');");
    }

    /** Inserts images: local paths joined with "|,", each followed by a line break. */
    public void a(String imagePaths) {
        StringBuilder html = new StringBuilder();
        String[] paths = imagePaths.split("\\|,");
        for (int i = 0; i < paths.length; i++) {
            if (paths[i].isEmpty()) continue;
            String id = "img" + System.currentTimeMillis() + "_" + i;
            html.append("<img id=\"").append(id).append("\" src=\"").append(paths[i].replace("\"", "&quot;"))
                    .append("\" style=\"max-width:100%\"/><br/>");
        }
        exec("RE.insertHTML(" + quote(html.toString()) + ");RichEditorFork.onHtml(RE.getHtml());");
    }

    /** Inserts the link element, or updates the one with its id. */
    public void a(a element) {
        exec("(function(){var el=document.getElementById(" + quote(element.a) + ");"
                + "if(el){el.setAttribute('href'," + quote(element.c) + ");el.innerText=" + quote(element.b) + ";}"
                + "else{var n=document.createElement('a');n.id=" + quote(element.a) + ";n.setAttribute('href'," + quote(element.c) + ");"
                + "n.innerText=" + quote(element.b) + ";RE.insertHTML(n.outerHTML);}"
                + "RichEditorFork.onHtml(RE.getHtml());})();");
    }

    /** Makes the editor transparent, so the background behind the view shows. */
    public void b() {
        setBackgroundColor(Color.TRANSPARENT);
        exec("RE.setBackgroundColor('transparent');");
    }

    /** Removes the element with the id. */
    public void b(String id) {
        exec("(function(){var el=document.getElementById(" + quote(id) + ");"
                + "if(el)el.parentNode.removeChild(el);RichEditorFork.onHtml(RE.getHtml());})();");
    }

    /** Toggles bold. */
    public void c() {
        exec("RE.setBold();");
    }

    /** Removes the heading: the block becomes a plain one. */
    public void d() {
        exec("document.execCommand('formatBlock',false,'<div>');");
    }

    public void e() {
        exec("RE.setJustifyLeft();");
    }

    public void f() {
        exec("RE.setJustifyCenter();");
    }

    public void g() {
        exec("RE.setJustifyRight();");
    }
}
