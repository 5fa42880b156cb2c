package cn.com.renrano.qiluyidian;

import static org.junit.Assert.assertTrue;

import android.content.res.XmlResourceParser;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import com.facebook.drawee.backends.pipeline.Fresco;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.xmlpull.v1.XmlPullParser;

/** Every layout of the app inflates in an AppCompat screen (Fresco initialised, as Main does) and lays out. */
@RunWith(RobolectricTestRunner.class)
public class ResourcesTest {

    @Test
    public void everyLayoutInflatesAndLaysOut() throws Exception {
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        Fresco.initialize(activity);
        LayoutInflater inflater = activity.getLayoutInflater();
        List<String> broken = new ArrayList<String>();
        for (Field field : R.layout.class.getFields()) {
            int id = field.getInt(null);
            try {
                FrameLayout parent = new FrameLayout(activity);
                View view = inflater.inflate(id, parent, isMerge(activity.getResources().getLayout(id)));
                view.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                        View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.AT_MOST));
                view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
            } catch (Throwable e) {
                Throwable cause = e;
                while (cause.getCause() != null) {
                    cause = cause.getCause();
                }
                broken.add(field.getName() + ": " + cause);
            }
        }
        assertTrue(broken.size() + " layouts fail:\n" + String.join("\n", broken), broken.isEmpty());
    }

    private static boolean isMerge(XmlResourceParser parser) throws Exception {
        try {
            while (parser.next() != XmlPullParser.START_TAG) {
                // skip to the root element
            }
            return "merge".equals(parser.getName());
        } finally {
            parser.close();
        }
    }
}
