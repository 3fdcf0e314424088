/*
 * Sets up what the whole process shares, once per process start, and publishes the application
 * object through a static field for code that has no Context of its own.
 */
package cn.sysarel.de.patient;

import android.app.Application;
import android.content.Intent;

import cn.sysarel.de.patient.push.PushHelper;
import cn.sysarel.de.patient.service.DentistService;

import com.nostra13.universalimageloader.cache.disc.impl.UnlimitedDiskCache;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.utils.StorageUtils;

/**
 * The application: starts what no screen starts, the background service (its static handler
 * receives HttpResponseResult's and DentistReceiver's messages), push and the image loader.
 */
public class AppContext extends Application {

    private static AppContext instance;

    public static AppContext getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Assigned first because DbHelper's constructor opens the database with getInstance() as
        // its context; before this line getInstance() returns null.
        instance = this;
        startService(new Intent(this, DentistService.class));
        PushHelper.init(this);
        // Images are cached on disk under Config.FLODER_IMAGE_CACHE with no size limit, and
        // ImageLoaderSub relies on this init having run.
        ImageLoader.getInstance().init(new ImageLoaderConfiguration.Builder(this)
                .diskCache(new UnlimitedDiskCache(StorageUtils.getOwnCacheDirectory(this, Config.FLODER_IMAGE_CACHE)))
                .build());
    }
}
