/*
 * Robolectric tests that check the app's generated resource table against the resources it
 * actually loads. They check that IDs map back to their names, that values and themes resolve,
 * that a custom styleable reads its attributes, and that layouts, drawables, the menu, a raw sound
 * and an XML file open. Every test reads through the same application context and its Resources.
 */
package com.landavik.index;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.content.res.XmlResourceParser;
import android.util.AttributeSet;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.MenuInflater;
import android.widget.LinearLayout;
import java.io.InputStream;
import java.lang.reflect.Field;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenu;
import org.xmlpull.v1.XmlPullParser;

@RunWith(RobolectricTestRunner.class)
public class ResourcesTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final Resources res = app.getResources();

    @Test
    public void everyIdResolvesToTheResourceItNames() throws Exception {
        // R.styleable is skipped because it holds int arrays and attribute indexes rather than
        // resource IDs, so reading it with getInt or resolving names from it would not work.
        for (Class<?> type : R.class.getClasses()) {
            if (type == R.styleable.class) {
                continue;
            }
            for (Field field : type.getFields()) {
                // The expected name has the form package:type/entry, so R.string.login must
                // resolve to "com.landavik.index:string/login".
                assertEquals("com.landavik.index:" + type.getSimpleName() + "/" + field.getName(),
                        res.getResourceName(field.getInt(null)));
            }
        }
    }

    @Test
    public void valuesAndThemesApply() {
        assertEquals("Log in", res.getString(R.string.login));
        assertEquals(0xffffffff, res.getColor(R.color.white, null));
        // getDimension returns pixels, so 16dp at density 2.0 gives 32.0; the tolerance absorbs
        // float rounding.
        assertEquals(16 * res.getDisplayMetrics().density,
                res.getDimension(R.dimen.activity_horizontal_margin), 0.001f);
        // AppTheme must not make a floating window, while the dialog style must.
        assertFalse(isFloating(new ContextThemeWrapper(app, R.style.AppTheme)));
        assertTrue(isFloating(new ContextThemeWrapper(app, R.style.dialog)));
    }

    private static boolean isFloating(ContextThemeWrapper context) {
        TypedArray a = context.obtainStyledAttributes(new int[] {android.R.attr.windowIsFloating});
        try {
            // Defaults to false when the theme does not set windowIsFloating.
            return a.getBoolean(0, false);
        } finally {
            // Recycling in finally releases the TypedArray even if reading it throws.
            a.recycle();
        }
    }

    @Test
    public void pageTabsStyleReadsItsAttributes() {
        AttributeSet attrs = Robolectric.buildAttributeSet()
                .addAttribute(R.attr.curr_text_color, "@color/orange")
                .addAttribute(R.attr.text_size, "12dp")
                .addAttribute(R.attr.tab_names, "Map,Friends")
                .build();
        TypedArray a = app.obtainStyledAttributes(attrs, R.styleable.MyPageTabsStyle);
        assertEquals(0xffffa500, a.getColor(R.styleable.MyPageTabsStyle_curr_text_color, 0));
        assertEquals(12 * res.getDisplayMetrics().density,
                a.getDimension(R.styleable.MyPageTabsStyle_text_size, 0), 0.001f);
        assertEquals("Map,Friends", a.getString(R.styleable.MyPageTabsStyle_tab_names));
        // normal_text_color is absent from the attribute set and no default style is given, so the
        // supplied default 7 comes back.
        assertEquals(7, a.getColor(R.styleable.MyPageTabsStyle_normal_text_color, 7));
        a.recycle();
    }

    @Test
    public void filesLoad() throws Exception {
        LayoutInflater inflater = LayoutInflater.from(app);
        for (Field field : R.layout.class.getFields()) {
            // A null parent makes inflate return the layout's root view, which must be a
            // LinearLayout for every layout.
            assertTrue(field.getName(), inflater.inflate(field.getInt(null), null) instanceof LinearLayout);
        }
        for (Field field : R.drawable.class.getFields()) {
            assertNotNull(field.getName(), app.getDrawable(field.getInt(null)));
        }
        RoboMenu menu = new RoboMenu(app);
        new MenuInflater(app).inflate(R.menu.main, menu);
        assertEquals("Settings", menu.getItem(0).getTitle().toString());
        try (InputStream sound = res.openRawResource(R.raw.jingbao)) {
            // The raw sound must start with the four-byte RIFF container header.
            assertEquals("RIFF", new String(sound.readNBytes(4), "US-ASCII"));
        }
        XmlResourceParser xml = res.getXml(R.xml.filepaths);
        // Skips START_DOCUMENT and any other leading events until the first element, which must be
        // the paths root.
        while (xml.next() != XmlPullParser.START_TAG) {
        }
        assertEquals("paths", xml.getName());
    }
}
