package com.pingan.bbdrive.userprofile;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.NumberPicker;
import android.widget.TextView;

import androidx.test.platform.app.InstrumentationRegistry;

import com.pingan.bbdrive.AppTestBase;
import com.pingan.bbdrive.R;

import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.net.URLDecoder;
import java.util.concurrent.Callable;

/** Steps of a user on the profile screens, and what the server stand-in was asked. */
public abstract class ProfileTestBase extends AppTestBase {

    /**
     * The phone's media store, which the system asks to scan the file a camera request names: it
     * answers with the file itself, which the camera then writes.
     */
    public static class MediaStoreProvider extends ContentProvider {
        @Override
        public Bundle call(String method, String arg, Bundle extras) {
            Bundle out = new Bundle();
            out.putParcelable(Intent.EXTRA_STREAM, Uri.fromFile(new File(arg)));
            return out;
        }

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
            return null;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] selectionArgs) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
            return 0;
        }
    }

    @Before
    public void mediaStore() throws Exception {
        Robolectric.setupContentProvider(MediaStoreProvider.class, MediaStore.AUTHORITY);
    }

    /** Taps the row at position of the list of the screen, once the list shows it. */
    protected static void tapRow(Activity activity, int listId, int position) throws Exception {
        tapRow((RecyclerView) activity.findViewById(listId), position);
    }

    /** Taps the row at position of the list of the dialog on top. */
    protected static void tapDialogRow(int listId, int position) throws Exception {
        tapRow((RecyclerView) ShadowDialog.getLatestDialog().findViewById(listId), position);
    }

    private static void tapRow(RecyclerView list, int position) throws Exception {
        row(list, position).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static View row(final RecyclerView list, final int position) throws Exception {
        await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                if (list.getAdapter().getItemCount() > position) {
                    list.scrollToPosition(position);
                }
                return list.findViewHolderForAdapterPosition(position) != null;
            }
        });
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /** A view of the row at position of the list, once the list shows it. */
    protected static View rowView(Activity activity, int listId, int position, int viewId) throws Exception {
        return row((RecyclerView) activity.findViewById(listId), position).findViewById(viewId);
    }

    /** How many rows the list has. */
    protected static int rows(Activity activity, int listId) {
        return ((RecyclerView) activity.findViewById(listId)).getAdapter().getItemCount();
    }

    /** The text of a view of the row at position of the list. */
    protected static String rowText(Activity activity, int listId, int position, int viewId) throws Exception {
        return ((TextView) rowView(activity, listId, position, viewId)).getText().toString();
    }

    /** Adds a car through the add-car screen: plate, province from its dialog, frame and engine numbers. */
    protected static void addCar(Activity cars, int province, String plate, String frame, String engine) throws Exception {
        click(cars, cars.findViewById(R.id.ll_add_car).getVisibility() == View.VISIBLE ? R.id.tv_add : R.id.iv_header_right);
        Activity add = next(cars);
        type(add, R.id.et_car_no, plate);
        click(add, R.id.tv_car_province);
        tapDialogRow(R.id.rv_province, province);
        type(add, R.id.et_frame_no, frame);
        type(add, R.id.et_engine_no, engine);
        click(add, R.id.btn_save_and_check);
        await(add::isFinishing);
        backTo(cars);
    }

    /** Taps a control of the dialog on top. */
    protected static void clickInDialog(int id) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Turns the wheel of the dialog on top by steps items (down the list when positive), as a finger does. */
    protected static void turnWheel(int id, int steps) throws Exception {
        final NumberPicker wheel = (NumberPicker) ShadowDialog.getLatestDialog().findViewById(id);
        await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return wheel.getHeight() > 0;
            }
        });
        for (int i = 0; i < Math.abs(steps); i++) {
            wheel.scrollBy(0, (steps > 0 ? -1 : 1) * wheel.getHeight() / 3);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Pulls the list of the refresh layout down (to refresh) or up (for more), as a finger does. */
    protected static void pull(Activity activity, int layoutId, boolean down) {
        ViewGroup layout = (ViewGroup) activity.findViewById(layoutId);
        for (int i = 0; i < layout.getChildCount(); i++) {
            if (layout.getChildAt(i) instanceof RecyclerView) {
                RecyclerView list = (RecyclerView) layout.getChildAt(i);
                list.scrollToPosition(down ? 0 : list.getAdapter().getItemCount() - 1);
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
        float from = layout.getHeight() / 2f, to = from + (down ? 1 : -1) * layout.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        layout.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, from, 0));
        for (int i = 1; i <= 10; i++) {
            layout.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, 10, from + (to - from) * i / 10, 0));
        }
        layout.dispatchTouchEvent(MotionEvent.obtain(t, t + 120, MotionEvent.ACTION_UP, 10, to, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The screen comes to the front again, as when the one it started closes. */
    protected static void backTo(Activity activity) {
        InstrumentationRegistry.getInstrumentation().callActivityOnPause(activity);
        InstrumentationRegistry.getInstrumentation().callActivityOnResume(activity);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Hands the result the finished screen set back to the screen that started it. */
    protected static void returnTo(Activity caller, Activity finished) {
        shadowOf(caller).receiveResult(finished.getIntent(), shadowOf(finished).getResultCode(), shadowOf(finished).getResultIntent());
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The first request line of the stand-in's log after mark whose path contains path. */
    protected static String served(final String path, final long mark) throws Exception {
        return await(new Callable<String>() {
            @Override
            public String call() throws Exception {
                for (String line : serverLog(mark).split("\n")) {
                    if (line.contains(path)) {
                        return URLDecoder.decode(line, "UTF-8");
                    }
                }
                return null;
            }
        });
    }

    /** The toast once it reads text. */
    protected static void awaitToast(final String text) throws Exception {
        await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return text.equals(toast());
            }
        });
    }
}
