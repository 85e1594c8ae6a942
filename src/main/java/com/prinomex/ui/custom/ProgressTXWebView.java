/*
 * Extends the Tencent X5 WebView to overlay a horizontal progress bar, report scroll direction to
 * an OnScrollListener, and expose one Java object to page script. On API level 17 and above the
 * object is registered natively. Below that level, the inner WebChromeClient injects a generated
 * script once load progress passes 20. The script defines window.app, whose functions call prompt
 * with a prefixed JSON message. onJsPrompt sends that message to handleJsInterface, which parses
 * it, invokes the matching public method by reflection and confirms the prompt with the result.
 * The touch listener, handleTouchEvent and the listener fields share the scroll state in
 * lastScrollY and scrolling.
 */
package com.prinomex.ui.custom;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Canvas;
import android.os.Build;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import com.prinomex.alarm.BaseActivity;
import com.prinomex.ui.BooleanListener;
import com.prinomex.util.CCXUtil;
import com.tencent.smtt.export.external.interfaces.JsPromptResult;
import com.tencent.smtt.export.external.interfaces.JsResult;
import com.tencent.smtt.sdk.WebView;

import java.lang.reflect.Method;

import org.json.JSONArray;
import org.json.JSONObject;

public class ProgressTXWebView extends WebView {
    // Color matrix that inverts RGB and keeps alpha
    private static final float[] NEGATIVE_COLOR_MATRIX = {-1.0F, 0.0F, 0.0F, 0.0F, 255.0F, 0.0F, -1.0F, 0.0F, 0.0F, 255.0F, 0.0F, 0.0F,
            -1.0F, 0.0F, 255.0F, 0.0F, 0.0F, 0.0F, 1.0F, 0.0F};

    /**
     * Starts as a child view built in initViews; after setProgressBar, every progress update goes
     * to the replacement bar instead.
     */
    private ProgressBar progressBar;
    /**
     * Scroll offset of getView() recorded on ACTION_DOWN and after each reported move; the next
     * move is compared against it.
     */
    int lastScrollY;

    public ProgressTXWebView(Context context) {
        super(context);
        initViews(context);
    }

    public ProgressTXWebView(Context context, AttributeSet attrs){
        super(context, attrs);
        initViews(context);
    }

    OnScrollListener scrollListener;
    /**
     * Set once a move exceeds the 10-pixel threshold and cleared on ACTION_DOWN; delayShow fires
     * only while it is true.
     */
    boolean scrolling = false;

    private Context context;

    private static final String argPrefix = "arg";
    /**
     * Read by the chrome client below API 17 to decide whether to inject: cleared whenever
     * progress is 20 or less, and set by injectJavascriptInterfaces only on the call that builds
     * the script.
     */
    private boolean jsInjected;

    /**
     * Posts to the view's message queue so callers need not be on the UI thread; reaching 100
     * hides the bar, but this method never shows it again.
     */
    public void setProgress(final int progress) {
        this.post(new Runnable() {
            @Override
            public void run() {
                progressBar.setProgress(progress);
                if (progress == 100) {
                    progressBar.setVisibility(GONE);
                }
            }
        });
    }

    private void initViews(Context context) {
        this.context = context;

        // Create the default progress bar
        progressBar = new ProgressBar(context, null, android.R.attr.progressBarStyleHorizontal);
        // Full width with a fixed height of 15 pixels.
        progressBar.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, 15));
        addView(progressBar);

        // Set the webchrome client so we receive onJsAlert event
        setWebChromeClient(new WebChromeClient());

        // Listen to touch events to detect scrolling
        this.getView().setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return handleTouchEvent(event);
            }
        });
    }

    /**
     * The previous bar is hidden and detached, but the new one is not added here, so the caller
     * must place it in a layout; later updates and visibility changes apply to it.
     */
    public void setProgressBar(ProgressBar pb){
        progressBar.setVisibility(GONE);
        if (progressBar.getParent() != null){
            removeView(progressBar);
        }
        progressBar = pb;
    }

    private Object jsInterfaceObject;

    /**
     * The object is always kept for the prompt bridge, but it is registered natively only from API
     * 17; the bridge ignores the name argument and always publishes the object as window.app.
     */
    @Override
    @SuppressLint("JavascriptInterface")
    public void addJavascriptInterface (Object object, String name) {
        jsInterfaceObject = object;
        if (Build.VERSION.SDK_INT >= 17) {
            super.addJavascriptInterface(object, name);
        }
    }

    BooleanListener displayListener;

    public void setOnWebViewDisplayListener(BooleanListener booleanListener){
        displayListener = booleanListener;
    }

    private boolean destroyed = false;
    @Override
    public void destroy() {
        super.destroy();
        destroyed = true;
    }

    @Override
    public void invalidate() {
        super.invalidate();

        if(destroyed )
            return;

        Context context = getContext();
        if (context != null && (!(context instanceof BaseActivity) || !((BaseActivity) context).isActivityIsDestroyed()))
            return;
    }

    public void dismissProgressBar(){
        progressBar.setVisibility(GONE);
    }

    private boolean pendingDisplayNotify = false;

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (pendingDisplayNotify && displayListener != null){
            displayListener.onChanged(false);
            pendingDisplayNotify = false;
        }
    }

    /**
     * The first call builds the script and caches it in injectionScript; later calls only run the
     * cached script again, through loadUrl with a javascript: URL that runs in the current page.
     */
    public void injectJavascriptInterfaces(){
        if (!TextUtils.isEmpty(injectionScript)){
            loadInjectionScript();
        }else{
            injectionScript = buildInjectionScript();
            loadInjectionScript();
            jsInjected = true;
        }
    }

    private void loadInjectionScript(){
        this.loadUrl(injectionScript);
    }

    private String injectionScript = null;

    /**
     * Returns null when no interface object has been registered; otherwise returns a javascript:
     * URL that wraps the generated code in an immediately invoked function.
     */
    private String buildInjectionScript(){
        if (jsInterfaceObject == null){
            injectionScript = null;
            return null;
        }

        StringBuilder scriptBuilder = new StringBuilder();
        scriptBuilder.append("javascript:(");
        scriptBuilder.append("function JsAddJavascriptInterface_(){");
        appendInterfaceScript(jsInterfaceObject, scriptBuilder);
        scriptBuilder.append("})()");

        return scriptBuilder.toString();
    }

    /**
     * For a method String getName(String), this appends getName:function(arg0) { return
     * prompt('MyApp:'+JSON.stringify({obj:'app',func:'getName',args:[arg0]}));}, and void methods
     * get the same body without return.
     */
    private void appendInterfaceScript(Object jsInterface, StringBuilder scriptBuilder) {
        if (jsInterface == null || scriptBuilder == null){
            return;
        }

        Class<?> clazz = jsInterface.getClass();
        String func, jsName;
        jsName = interfaceJsName;

        // If window.app already exists, for example from a native registration or an earlier
        // injection, the else branch is skipped and the existing object is left untouched.
        scriptBuilder
                .append("if(")
                .append("typeof(window.").append(jsName).append(")")
                .append("!='undefined'").append("){").append("}else {");
        scriptBuilder
                .append("    window.").append(jsName).append("={");

        // For each java method to be used in JS
        for (Method method : clazz.getMethods()) {
            func = method.getName();

            // If method is excluded from being used in JS, skip (go next item)
            if (isExcludedMethod(func))
                continue;

            // Create method body
            scriptBuilder.append("        ").append(func).append(":function(");
            Class<?>[] parameterTypes = method.getParameterTypes();
            int count = parameterTypes.length;
            // The loop stops one short so the last name is added without a trailing comma; a count
            // of 3 gives arg0,arg1,arg2.
            if (count > 0) {
                int i = 0;
                for (; i < count - 1; i++) {
                    scriptBuilder.append(argPrefix).append(i).append(",");
                }
                scriptBuilder.append(argPrefix).append(i);
            }
            scriptBuilder.append(") {");
            // Only non-void methods return the prompt's value, which is the string invokeJsMethod
            // confirms.
            if (method.getReturnType() != void.class) {
                scriptBuilder.append("            return ");
                scriptBuilder.append("prompt('").append(promptPrefix).append("'+");
            } else {
                scriptBuilder.append("            prompt('").append(promptPrefix).append("'+");
            }
            scriptBuilder.append("JSON.stringify({");
            scriptBuilder.append(objKey).append(":'").append(jsName).append("',");
            scriptBuilder.append(funcKey).append(":'").append(func).append("',");
            scriptBuilder.append(argsKey).append(":[");
            if (count > 0) {
                int i = 0;
                for (; i < count - 1; i++) {
                    scriptBuilder.append(argPrefix).append(i).append(",");
                }
                scriptBuilder.append(argPrefix).append(i);
            }
            scriptBuilder.append("]})");
            scriptBuilder.append(");");
            scriptBuilder.append("        }, ");
        }
        scriptBuilder.append("    };");
        scriptBuilder.append("}");
    }

    /**
     * These constants are shared by the script generator and the parser, so both sides stay in
     * agreement only while they are used together.
     */
    private final String interfaceJsName = "app";
    private final String promptPrefix = "MyApp:";
    private final String objKey = "obj";
    private final String funcKey = "func";
    private final String argsKey = "args";

    /**
     * Returns false for any prompt without the prefix, and onJsPrompt passes that on so ordinary
     * prompts get default handling. A bridge message such as
     * MyApp:{"obj":"app","func":"f","args":[1,"x"]} is handled and always returns true; a parse
     * failure cancels the prompt.
     */
    public boolean handleJsInterface(Object jsInterfaceObject, WebView view, String url, String message, String defaultValue, JsPromptResult result){
        if (!message.startsWith(promptPrefix)){
            return false;
        }

        String jsonStr = message.substring(promptPrefix.length());

        try {
            JSONObject call = new JSONObject(jsonStr);
            String interfaceName = call.getString(objKey);
            String methodName = call.getString(funcKey);
            JSONArray argsArr = call.getJSONArray(argsKey);
            // Stays null for an empty argument array, so getMethod then looks up a method with no
            // parameters.
            Object[] args = null;
            if (argsArr != null) {
                int count = argsArr.length();
                if (count > 0) {
                    args = new Object[count];
                    for (int i = 0; i < count; i++) {
                        Object arg = argsArr.get(i);
                        // A JSON null reads back as JSONObject.NULL, whose text is "null", and
                        // JSON.stringify writes undefined array items as null; both cases, and the
                        // literal string "null", become an empty string.
                        if ("null".equals(arg.toString())) {
                            arg = "";
                        }
                        args[i] = arg;
                    }
                }
            }
            invokeJsMethod(jsInterfaceObject, result, interfaceName, methodName, args);
            return true;

        } catch (Exception e) {
            e.printStackTrace();
        }
        result.cancel();
        return true;
    }

    /**
     * Lookup types come only from runtime classes: Integer maps to int, Boolean to boolean, and
     * everything else to String. A Double from 1.5 is therefore looked up with a String parameter.
     */
    private Class<?> getParamType(Object object) {
        Class<?> clazz = object.getClass();
        if (clazz == Integer.class) {
            return int.class;
        } else if (clazz == Boolean.class) {
            return boolean.class;
        }
        return String.class;
    }

    /**
     * Name, interface and exclusion checks come before any reflection. The method is then found by
     * name plus the types from getParamType, and its return value's toString, or an empty string
     * for null, confirms the prompt. Every failure path cancels the prompt and returns false.
     */
    private boolean invokeJsMethod(Object jsInterface, JsPromptResult result, String interfaceName, String methodName, Object[] args) {
        if (jsInterface == null || methodName == null || !interfaceJsName.equals(interfaceName)
                || isExcludedMethod(methodName)) {
            result.cancel();
            return false;
        }
        Class<?> clazz = jsInterface.getClass();
        int length = 0;
        if (args != null) {
            length = args.length;
        }
        Class<?>[] argsClass = null;
        if (length > 0) {
            argsClass = new Class[length];
            for (int i = 0; i < length; i++) {
                argsClass[i] = getParamType(args[i]);
            }
        }

        boolean invoked = false;
        try {
            Method method = clazz.getMethod(methodName, argsClass);
            // A further guard: any method declared by Object is refused, even if its name was not
            // on the exclusion list.
            if (method.getDeclaringClass() == Object.class) {
                result.cancel();
                return false;
            }
            Object returnValue = method.invoke(jsInterface, args);
            boolean hasReturnValue = false;
            if (returnValue != null && returnValue.getClass() != void.class) {
                hasReturnValue = true;
            }
            String ret = "";
            if (hasReturnValue) {
                ret = returnValue.toString();
            }
            result.confirm(ret);
            invoked = true;
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (!invoked) {
            result.cancel();
        }
        return invoked;
    }

    /**
     * Names of Object's public methods; the list is checked both when generating the script and
     * before invoking a method.
     */
    private String[] excludedMethodNames = {"getClass", "hashCode", "notify", "notifyAll", "equals", "toString", "wait"};

    public void setOnScrollListener(OnScrollListener onScrollListener){
        this.scrollListener = onScrollListener;
    }

    /**
     * A move of more than 10 pixels since the last record reports its direction. From 300 to 280,
     * the difference is 20 and showing is true because the offset decreased. ACTION_MOVE falls
     * through into the ACTION_CANCEL branch, so delayShow runs after every move once scrolling is
     * set. ACTION_UP takes the default branch, and returning false leaves the touch unconsumed.
     */
    private boolean handleTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_MOVE:
                if (Math.abs(lastScrollY - getView().getScrollY()) > 10) {
                    boolean showing = lastScrollY > getView().getScrollY();
                    scrolling = true;
                    if (scrollListener != null) {
                        scrollListener.showOrHide(showing);
                    }
                    lastScrollY = getView().getScrollY();
                }
                // fall through
            case MotionEvent.ACTION_CANCEL: {
                if (scrolling) {
                    if (scrollListener != null) {
                        scrollListener.delayShow();
                    }
                }

                break;
            }
            case MotionEvent.ACTION_DOWN: {
                scrolling = false;
                lastScrollY = getView().getScrollY();
                break;
            }
            default:
                break;
        }

        return false;
    }

    public interface OnScrollListener{
        void showOrHide(boolean showing);
        void goBottom();
        void delayShow();
    }

    private boolean isExcludedMethod(String method){
        for (String exMethod : excludedMethodNames){
            if (exMethod.equals(method))
                return true;
        }
        return false;
    }

    /**
     * A non-static inner class, so it reads and updates the outer view's progressBar, jsInjected,
     * context and jsInterfaceObject.
     */
    public class WebChromeClient extends com.tencent.smtt.sdk.WebChromeClient {
        @Override
        public void onProgressChanged(com.tencent.smtt.sdk.WebView view, int newProgress) {
            // Progress at or below 20 is treated as the start of a page and clears jsInjected; a
            // later callback above 20 injects when the flag is clear.
            if (Build.VERSION.SDK_INT < 17){
                if (newProgress <= 20) {
                    jsInjected = false;
                }else{
                    if (!jsInjected){
                        injectJavascriptInterfaces();
                    }
                }
            }
            if (newProgress == 100) {
                progressBar.setVisibility(GONE);
            } else {
                // The bar is shown again only while it is hidden and still at progress 0; at 100
                // it is hidden without its progress being set.
                if (progressBar.getProgress() == 0 && progressBar.getVisibility() == View.GONE) {
                    progressBar.setVisibility(VISIBLE);
                }
                progressBar.setProgress(newProgress);
            }
            super.onProgressChanged(view, newProgress);
        }

        @Override
        public boolean onJsAlert(com.tencent.smtt.sdk.WebView view, String url, String message, final JsResult result) {
            // When the context is not valid, the alert is cancelled and reported as handled, so no
            // dialog is built on it.
            if (!CCXUtil.isValidContext(context)) {
                result.cancel();
                return true;
            }

            new AlertDialog.Builder(context)
                    .setMessage(message)
                    .setTitle("温馨提示")
                    .setMessage(message)
                    .setNeutralButton(android.R.string.ok,
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    result.confirm();
                                }
                            })
                    .create()
                    .show();
            return true;
        }

        @Override
        public boolean onJsPrompt(com.tencent.smtt.sdk.WebView view, String url, String message, String defaultValue, JsPromptResult result) {
            // Below API 17 every prompt passes through handleJsInterface first; from 17 on, the
            // bridge is bypassed because the object is registered natively.
            if (Build.VERSION.SDK_INT < 17){
                return handleJsInterface(jsInterfaceObject, view, url, message, defaultValue, result);
            }else{
                return super.onJsPrompt(view, url, message, defaultValue, result);
            }
        }

        @Override
        public boolean onJsTimeout() {
            return super.onJsTimeout();
        }
    }
}
