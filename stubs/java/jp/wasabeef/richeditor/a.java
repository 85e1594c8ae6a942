// Stand-in for the link/image element class of the app's richeditor fork (name as the callers use
// it): an element of the article that can be clicked, inserted, changed or removed by id.
package jp.wasabeef.richeditor;

public class a {
    /** Element id in the page. */
    public String a;
    /** Link text. */
    public String b;
    /** Link URL (for an image: its src). */
    public String c;
    /** Local file of an image element. */
    public String d;
}
