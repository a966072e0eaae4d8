package nl.brabetor.app.application;

import android.content.ContentProvider;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.HashSet;

import nl.brabetor.app.service.Settings;
import nl.brabetor.app.service.realmEngine.RealmDataService;
import nl.brabetor.app.settings.SettingsLocation;
import nl.brabetor.app.settings.User;
import nl.brabetor.apps.RealmRuntime;
import nl.brabetor.apps.request.RequestManager;

/**
 * The host's part that Robolectric leaves out: Android installs the manifest's content providers (among them
 * FirebaseInitProvider) before Application.onCreate, and its VM calls itself Dalvik, which is how Retrofit knows
 * to deliver its callbacks on the main thread. Robolectric uses this class in place of App by its name.
 */
public class TestApp extends App {

    @Override
    public void onCreate() {
        System.setProperty("java.vm.name", "Dalvik");
        // Each test is a new process on a device, so the app's singletons start empty, not with the last test's.
        for (Class<?> type : new Class<?>[]{User.class, SettingsLocation.class, Settings.class, RealmDataService.class}) {
            for (Field field : type.getDeclaredFields()) {
                if (Modifier.isStatic(field.getModifiers()) && field.getType() == type) {
                    field.setAccessible(true);
                    try {
                        field.set(null, null);
                    } catch (IllegalAccessException e) {
                        throw new IllegalStateException(e);
                    }
                }
            }
        }
        try {
            // RealmRuntime's caches too: the last test's favourite ids and opened flyers and offers.
            for (String cache : new String[]{"shoppingItems", "favoriteKeywords", "favoriteIds"}) {
                set(RealmRuntime.class, cache, null);
            }
            set(RealmRuntime.class, "freshStart", true);
            set(RealmRuntime.class, "openedFliers", new HashSet<Integer>());
            set(RealmRuntime.class, "openedOffers", new HashSet<Integer>());
            // and the stories seen (RequestManager loads them from the stored ones on its first stories call)
            set(RequestManager.class, "rememberedStories", null);
            for (ProviderInfo info : getPackageManager()
                    .getPackageInfo(getPackageName(), PackageManager.GET_PROVIDERS).providers) {
                ContentProvider provider = (ContentProvider) Class.forName(info.name).newInstance();
                provider.attachInfo(this, info);
            }
        } catch (ReflectiveOperationException | PackageManager.NameNotFoundException e) {
            throw new IllegalStateException(e);
        }
        super.onCreate();
    }

    private static void set(Class<?> type, String name, Object value) throws ReflectiveOperationException {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        field.set(null, value);
    }
}
