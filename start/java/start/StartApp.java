package start;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.Service;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ServiceInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import java.io.FileOutputStream;
import java.time.Duration;
import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import stub.server.StubServer;

/**
 * The start command (README): the host's part of a launch, as Android would do it, under
 * Robolectric. It starts the backend stand-in and points the app's setting app.base_url at it,
 * starts the manifest's launcher activity (the host creates MyApp first) and follows the
 * activities it starts; then it prints the texts of the screen reached and saves it as
 * target/start-screen.png. The tests launch the app through the same steps.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp")
public class StartApp {
    private static StubServer backend;

    public static void main(String[] args) {
        // Running the class through JUnitCore lets RobolectricTestRunner build the Android
        // environment. The exit status is 0 only if launchAndShow passes.
        Result result = new JUnitCore().run(StartApp.class);
        result.getFailures().forEach(f -> System.err.println(f.getTrace()));
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    /** The backend stand-in on this machine, started once, with the app's setting pointed at it. */
    public static synchronized StubServer backend() throws Exception {
        // Started at most once per JVM and shared by every test. The property must be set before
        // any screen that calls the backend opens.
        if (backend == null) {
            backend = StubServer.start(0);
            System.setProperty("app.base_url", backend.baseUrl());
        }
        return backend;
    }

    /**
     * The device's part: a bound service of the manifest is created and hands out its binder, and
     * any audio source can be played.
     */
    public static void bootDevice() throws Exception {
        backend();
        Application app = RuntimeEnvironment.getApplication();
        // Every source reports a 2000 ms duration and 0 ms preparation delay. Without a provider
        // the shadow rejects sources it has no info for.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(2000, 0));
        // PackageInfo.services is null when the manifest declares no service, which would throw
        // here.
        for (ServiceInfo service : app.getPackageManager().getPackageInfo(app.getPackageName(), PackageManager.GET_SERVICES).services) {
            Class<? extends Service> type = Class.forName(service.name).asSubclass(Service.class);
            // Each service is created once with an empty intent, and every later bindService gets
            // that same binder.
            shadowOf(app).setComponentNameAndServiceForBindService(
                    new ComponentName(app, type), Robolectric.buildService(type).create().get().onBind(new Intent()));
        }
    }

    /** Starts the launcher activity of the manifest, as the home screen does. */
    public static Activity launch() throws Exception {
        bootDevice();
        Application app = RuntimeEnvironment.getApplication();
        return start(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
    }

    /** Starts the activity an intent names, as the system does for startActivity. */
    public static Activity start(Intent intent) throws Exception {
        // Needs an explicit component, and an intent without one throws here. setup() takes the
        // activity through create, start and resume and makes it visible.
        return Robolectric.buildActivity(
                Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent).setup().get();
    }

    @Test
    public void launchAndShow() throws Exception {
        Activity activity = launch();
        settle();
        // Each next intent is read from the activity just started, so only the last screen reached
        // is shown.
        for (Intent next = shadowOf(activity).getNextStartedActivity(); next != null; next = shadowOf(activity).getNextStartedActivity()) {
            activity = start(next);
            settle();
        }
        Dialog dialog = ShadowDialog.getLatestDialog();
        // A dialog that was shown and has since been dismissed is neither printed nor drawn.
        boolean dialogShown = dialog != null && dialog.isShowing();
        System.out.println("Screen: " + activity.getClass().getSimpleName());
        printTexts(activity.getWindow().getDecorView(), "  ");
        if (dialogShown) {
            System.out.println("Dialog: " + dialog.getClass().getSimpleName());
            printTexts(dialog.getWindow().getDecorView(), "  ");
        }
        View root = activity.getWindow().getDecorView();
        // The size comes from the laid-out decor view, 360x640 dp per the @Config qualifiers.
        // NATIVE graphics mode is what draws real pixels.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        root.draw(canvas);
        if (dialogShown) {
            View top = dialog.getWindow().getDecorView();
            // Alpha 0x99 is 153 of 255, so the screen is covered with about 60% black.
            canvas.drawColor(0x99000000);
            // Centres the dialog: a 300 px dialog on a 360 px screen is shifted by 30 px.
            canvas.translate((root.getWidth() - top.getWidth()) / 2f, (root.getHeight() - top.getHeight()) / 2f);
            top.draw(canvas);
        }
        // The target directory must already exist, or this throws.
        try (FileOutputStream out = new FileOutputStream("target/start-screen.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screenshot: target/start-screen.png");
    }

    /** Runs the main looper until the requests of the screen have had time to come back. */
    private static void settle() throws InterruptedException {
        // 15 rounds give 3 s of looper time and about 1.5 s of real time, so backend replies from
        // other threads can arrive and be handled.
        for (int i = 0; i < 15; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
            Thread.sleep(100);
        }
    }

    private static void printTexts(View view, String indent) {
        // A hidden or gone view is skipped with all its children. The indent is passed down
        // unchanged, so the output is flat.
        if (view.getVisibility() != View.VISIBLE) return;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println(indent + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printTexts(((ViewGroup) view).getChildAt(i), indent);
            }
        }
    }
}
