package com.prinomex.util;

import android.text.Html;
import android.text.Spanned;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * HTML of articles: text without tags, and the background-music block (a div with id
 * "audioElement" that holds the track title and an audio element) that AddArticleActivity puts at
 * the start of an article.
 */
public class HtmlUtil {

    private static final Pattern AUDIO_BLOCK = Pattern.compile(
            "<div id=\"audioElement\"[^>]*>.*?</audio>\\s*</div>|<audio[^>]*>.*?</audio>",
            Pattern.CASE_INSENSITIVE | Pattern.DOTALL);
    private static final Pattern SCRIPT = Pattern.compile("<script[^>]*?>.*?</script>",
            Pattern.CASE_INSENSITIVE | Pattern.DOTALL);
    private static final Pattern STYLE = Pattern.compile("<style[^>]*?>.*?</style>",
            Pattern.CASE_INSENSITIVE | Pattern.DOTALL);
    private static final Pattern LINE_BREAK = Pattern.compile("<br\\s*/?>|</p>|</div>",
            Pattern.CASE_INSENSITIVE);
    private static final Pattern TAG = Pattern.compile("<[^>]+>");

    /**
     * The text with every tag (and the content of script and style elements) removed.
     */
    public static String delHTMLTag(String html) {
        return delHTMLTag(html, false);
    }

    /**
     * As delHTMLTag(html); with keepLineBreaks, line breaks and the ends of paragraphs and
     * blocks become "\n".
     */
    public static String delHTMLTag(String html, boolean keepLineBreaks) {
        if (html == null) {
            return "";
        }
        String text = SCRIPT.matcher(html).replaceAll("");
        text = STYLE.matcher(text).replaceAll("");
        if (keepLineBreaks) {
            text = LINE_BREAK.matcher(text).replaceAll("\n");
        }
        return TAG.matcher(text).replaceAll("");
    }

    /**
     * The content without its background-music blocks.
     */
    public static String delAudio(String html) {
        if (html == null) {
            return "";
        }
        return AUDIO_BLOCK.matcher(html).replaceAll("");
    }

    /**
     * The first background-music block of the content, "" when there is none.
     */
    public static String findFirstAudio(String html) {
        if (html == null) {
            return "";
        }
        Matcher matcher = AUDIO_BLOCK.matcher(html);
        return matcher.find() ? matcher.group() : "";
    }

    @SuppressWarnings("deprecation")
    public static Spanned fromHtml(String source, Html.ImageGetter imageGetter, Html.TagHandler tagHandler) {
        return Html.fromHtml(source, imageGetter, tagHandler);
    }
}
