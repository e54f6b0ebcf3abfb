package com.renroria.ChangeCar;

import static android.Manifest.permission.CAMERA;
import static android.Manifest.permission.WRITE_EXTERNAL_STORAGE;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.view.View;
import android.widget.ImageView;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.io.FileOutputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.List;
import java.util.Map;

/** Photos of the old car, camera and album, with the permission answers. */
public class PhotoTest extends EstimateBase {

    /** Lets time pass until Picasso put a loaded picture (not its error image) into the view. */
    static void waitForPicture(View tab, int image) {
        waitFor(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
            Object shown = ((ImageView) tab.findViewById(image)).getDrawable();
            return shown != null && shown.getClass().getSimpleName().equals("PicassoDrawable");
        });
    }

    /** The first 相册选取 asks for the permissions and, once granted, opens the album. */
    @Test
    public void anAlbumPictureIsUploadedIntoItsSlot() {
        login(BUYER, PASSWORD);
        MainActivity main = openEstimate();
        click(main, R.id.layout_phone_2);
        assertTrue(texts(popup()).containsAll(List.of("相机拍照", "相册选取")));
        tap(popup(), "相册选取");
        answer(main, true);
        Intent album = shadowOf(main).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, album.getAction());

        shadowOf(main).receiveResult(album, Activity.RESULT_OK, new Intent().setData(PICKED));
        waitForPicture(tab(main), R.id.iv_phone_2);
        assertFalse(tab(main).findViewById(R.id.tv_phone_2).isShown());
    }

    @Test
    public void aCameraPictureIsUploadedIntoItsSlot() throws Exception {
        // FileProvider keeps the folders it found in a static cache; each test here has its own folders
        Field roots = FileProvider.class.getDeclaredField("sCache");
        roots.setAccessible(true);
        ((Map<?, ?>) roots.get(null)).clear();
        login(BUYER, PASSWORD);
        MainActivity main = openEstimate();
        click(main, R.id.layout_phone_0);
        tap(popup(), "相机拍照");
        answer(main, true);
        Intent camera = shadowOf(main).getNextStartedActivityForResult().intent;
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());

        shadowOf(main).receiveResult(camera, Activity.RESULT_OK, null);
        waitForPicture(tab(main), R.id.iv_phone_0);
        assertFalse(tab(main).findViewById(R.id.tv_phone_0).isShown());
    }

    /** Below Android 7 the camera writes into the photo folder itself, so the folder must exist. */
    @Test
    public void belowAndroid7TheCameraCanWriteItsPicture() throws Exception {
        login(BUYER, PASSWORD);
        MainActivity main = openEstimate();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(CAMERA, WRITE_EXTERNAL_STORAGE);
        int sdk = Build.VERSION.SDK_INT;
        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", 23);
        main.getApplicationInfo().targetSdkVersion = 30; // else this SDK-35 framework swaps the file for a media URI
        try {
            click(main, R.id.layout_phone_4);
            tap(popup(), "相机拍照");
        } finally {
            ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", sdk);
        }
        Uri photo = shadowOf(main).getNextStartedActivityForResult().intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        try (OutputStream camera = new FileOutputStream(photo.getPath())) {
            camera.write(new byte[]{(byte) 0xFF, (byte) 0xD8, (byte) 0xFF});
        }
    }

    @Test
    public void aDeniedPermissionIsToastedAndOpensNothing() {
        login(BUYER, PASSWORD);
        MainActivity main = openEstimate();
        click(main, R.id.layout_phone_1);
        tap(popup(), "相册选取");
        answer(main, false);
        assertEquals("请开启相机权限", toast());
        assertTrue(shadowOf(main).getNextStartedActivityForResult().intent.getAction().endsWith("REQUEST_PERMISSIONS"));
    }
}
