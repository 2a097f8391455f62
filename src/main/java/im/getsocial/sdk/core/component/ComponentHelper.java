/*
 * Fills InjectorClass at application start: ready objects are stored as instances, and interfaces
 * are bound to classes that InjectorClass builds the first time someone asks for the interface.
 */
package im.getsocial.sdk.core.component;

import android.app.Application;
import android.content.Context;

import im.getsocial.sdk.core.MediaUploader;
import im.getsocial.sdk.core.thrifty.DefaultUserAgentProvider;
import im.getsocial.sdk.core.thrifty.UserAgentProvider;
import im.getsocial.sdk.functional.reactive.Scheduler;
import im.getsocial.sdk.functional.reactive.Schedulers;
import im.getsocial.sdk.mediaupload.internal.HttpMediaUploader;

/**
 * Registers the app-wide components. Concrete classes are built on first use, so only the
 * Application and the implementations of interfaces are named here.
 */
public final class ComponentHelper {

    private ComponentHelper() {
    }

    public static void registerComponents(final Application application) {
        // Clearing first means a repeated call replaces every earlier instance and binding instead
        // of mixing with them; objects injected before keep the references they already got.
        InjectorClass.reset();
        InjectorClass.register(Context.class, application);
        InjectorClass.register(Application.class, application);
        // A single background scheduler is shared by every Scheduler field, so all work scheduled
        // through it runs one task at a time on one thread.
        InjectorClass.register(Scheduler.class, Schedulers.background());
        InjectorClass.register(UserAgentProvider.class, DefaultUserAgentProvider.class);
        InjectorClass.register(MediaUploader.class, HttpMediaUploader.class);
    }
}
