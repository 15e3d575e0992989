// Stand-in for FloatWindowManager of the app's floatwindow.float_lib module, which is not in the
// tree: while a room is left open, a small window over the other screens shows it (the room picture
// the app hands in roomForm.avatar_url, loaded through the app's image loader, and the word "Room"),
// and a tap on it brings the room screen (the one last attached) back. Only the members the app
// calls, written from its calls.
package floatwindow.float_lib;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.app.form.UserForm;
import com.app.presenter.ImageLoadPresenter;

public class FloatWindowManager {

    private static FloatWindowManager instance;

    private Class<? extends Activity> roomActivityClass;
    private View floatView;

    public static synchronized FloatWindowManager getInstance() {
        if (instance == null) {
            instance = new FloatWindowManager();
        }
        return instance;
    }

    /** Remembers the room screen the floating window leads back to. */
    public void attach(Activity roomActivity) {
        roomActivityClass = roomActivity.getClass();
        removeFloatView();
    }

    public void showFloatWindow(final Activity activity, UserForm roomForm) {
        removeFloatView();
        if (roomActivityClass == null) {
            return;
        }
        float density = activity.getResources().getDisplayMetrics().density;
        LinearLayout view = new LinearLayout(activity);
        view.setOrientation(LinearLayout.VERTICAL);
        view.setGravity(Gravity.CENTER);
        view.setBackgroundColor(0xFF00695C);
        ImageView picture = new ImageView(activity);
        picture.setBackgroundColor(0xFF80CBC4);
        picture.setScaleType(ImageView.ScaleType.CENTER_CROP);
        int pictureSize = (int) (44 * density);
        view.addView(picture, new LinearLayout.LayoutParams(pictureSize, pictureSize));
        new ImageLoadPresenter(0).loadImage(roomForm.avatar_url, picture);
        TextView word = new TextView(activity);
        word.setText("Room");
        word.setTextColor(0xFFFFFFFF);
        word.setGravity(Gravity.CENTER);
        view.addView(word);
        int size = (int) (64 * density);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(activity, roomActivityClass);
                intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                activity.startActivity(intent);
            }
        });
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(size, FrameLayout.LayoutParams.WRAP_CONTENT,
                Gravity.END | Gravity.CENTER_VERTICAL);
        ((ViewGroup) activity.getWindow().getDecorView()).addView(view, params);
        floatView = view;
    }

    public void hideFloatWindow(Activity activity) {
        removeFloatView();
    }

    /** Forgets the room screen, so no window is shown until a room is attached again. */
    public void reset() {
        roomActivityClass = null;
    }

    public void dismiss(Context context) {
        removeFloatView();
        roomActivityClass = null;
    }

    private void removeFloatView() {
        if (floatView != null && floatView.getParent() != null) {
            ((ViewGroup) floatView.getParent()).removeView(floatView);
        }
        floatView = null;
    }
}
