package org.jalbetix.ext;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.os.StatFs;
import android.support.v4.app.FragmentActivity;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.widget.Toast;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;

import java.io.IOException;
import java.io.InputStream;
import java.util.HashSet;
import java.util.Properties;

import org.codehaus.jackson.JsonGenerationException;
import org.codehaus.jackson.map.JsonMappingException;
import org.codehaus.jackson.map.ObjectMapper;
import org.jalbetix.ext.auth.User;
import org.jalbetix.ext.dialogs.ErrorDialogFragment;
import org.jalbetix.ext.factory.FontsFactory;
import org.jalbetix.ext.util.Is;
import org.springframework.util.StringUtils;

@SuppressWarnings("rawtypes")
public class App extends Application {
	public static final String APP_USER = "user";
	public static final String DATABASE_NAME = "db.name";
	public static final String DATABASE_VERSION = "db.version";

	private static final String TAG_APP = "EXT APP STATIC";
	private static Context context = null;
	private static FragmentActivity currentActivity = null;
	private static boolean isAuth = false;
	private static String PACKAGE_NAME = "";
	private static Properties props = new Properties();
	private static User user = null;

	@Override
	public void onCreate() {
		super.onCreate();
		// Must be set first: every helper checks or uses context, and FontsFactory below receives
		// it.
		context = this.getApplicationContext();
		AssetManager am = this.getAssets();

		// A missing or unreadable app.properties only logs; props then stays empty and getProp
		// returns "" for every key.
		try (InputStream is = am.open("app.properties")) {
			props.load(is);
			Log.d(TAG_APP, "app settings was set successfull");
		} catch (IOException e) {
			Log.d(TAG_APP, e.getMessage());
		}

		// Preference files are named from this, e.g. package "a.b" gives file "a.b_prefs"; until
		// it is set the name is just "_prefs".
		PACKAGE_NAME = this.getApplicationContext().getPackageName();
		Log.d(TAG_APP, PACKAGE_NAME);
		
		// With no app.fonts key getProp yields "", and split gives a one-element array holding "",
		// not an empty array.
		FontsFactory.set(context, getProp("app.fonts").split(","));
	}

	/**
	 * Возвращает контекст приложения.
	 * 
	 * @return {@link Context}
	 */
	public static Context getAppContext() {
		return App.context;
	}

	/**
	 * Возвращает свойство из app.properties. Если свойство не найдено - то
	 * метод вернет пустую строку.
	 * 
	 * @param String
	 * @return String
	 */
	public static String getProp(String name) {
		if (props == null || !props.containsKey(name))
			return "";
		return props.getProperty(name);
	}

	/**
	 * Возвращает свойство из app.properties. Если свойство не найдено - то
	 * метод вернет значение по умолчанию.
	 * 
	 * @param name свойство
	 * @param _default значение по умолчанию
	 * @return String
	 */
	public static String getProp(String name, String _default) {
		if (props == null || !props.containsKey(name))
			return _default;
		return props.getProperty(name);
	}

	/**
	 * Метод возвращает значение ключа из общих настроек приложения. По умолчанию
	 * вернется пустая строка.
	 * 
	 * @param String
	 * @param boolean true - Set<String> | false - String
	 * @return String
	 */
	@SuppressWarnings({ "unchecked", "deprecation" })
	public static String getPref(String key, boolean isArray) {
		// Both branches read PACKAGE_NAME + "_prefs", where writePrefAsSet stores sets. A set
		// {"a","b"} comes back as "a,b" in iteration order.
		return !isArray ? context.getSharedPreferences(PACKAGE_NAME + "_prefs", Context.MODE_PRIVATE).getString(
				key, "") : StringUtils.collectionToCommaDelimitedString(
				context.getSharedPreferences(PACKAGE_NAME + "_prefs", Context.MODE_PRIVATE).getStringSet(key, new HashSet<String>()));
	}
	
	/**
	 * Метод позволяет сериализовать объект User в JSON строку и обновить предпочтение.
	 * 
	 * @return boolean 
	 */
	public static boolean saveUser() {
		if(user == null)
			throw new NullPointerException("user wasnt specified!");

		return writePrefAsJson(APP_USER, user);
	}
	
	/**
	 * Метод возвращает ссылку на текущего пользователя.
	 * 
	 * @return {@link User}
	 */
	public static User getUser_2() {
		// Lazily loads the user from the stored JSON on first call; a key never written
		// deserializes "{}" into a default-constructed User, and a parse failure leaves user null.
		if(user == null)
			user = App.getPref(APP_USER,new User());
		return user;
	}
	
	/**
	 * Метод позволяет обновить текущего пользователя.
	 * 
	 * @param user {@link User}
	 */
	public static void setUser(User user) {
		App.user = user;
		// The write result is ignored, so the in-memory user changes even when commit fails.
		App.writePrefAsJson(APP_USER, App.user);
	}

	/**
	 * Метод возвращает информацию о доступности сети.
	 * 
	 * @return boolean
	 */
	public static boolean isNetworkAvaible() {
		ConnectivityManager connectivityManager = (ConnectivityManager) App.context.getSystemService(
				Context.CONNECTIVITY_SERVICE);

		NetworkInfo activeNetInfo = connectivityManager.getActiveNetworkInfo();

		return (activeNetInfo != null && activeNetInfo.isConnected());
	}

	/**
	 * Метод проверят, есть ли нужное разрешение у приложения.
	 * 
	 * @param String
	 */
	public static boolean checkPermission(String perm) {
		int res = App.context.checkCallingOrSelfPermission(perm);
		return (res == PackageManager.PERMISSION_GRANTED);
	}

	/**
	 * Метод приводит объект к нужному виду и типу.
	 * 
	 * @param clazz {@link Class}
	 * @return T
	 */
	public static <T> T convertInstanceOfObject(Object o, Class<T> clazz) {
		try {
			return clazz.cast(o);
		} catch (ClassCastException e) {
			return null;
		}
	}

	/**
	 * Метод возвращает значение ключа из общих настроек приложения. По умолчанию
	 * вернется defaultValue.
	 * 
	 * @param String
	 * @param clazz
	 * @param defaultValue
	 * @return T
	 */
	public static <T> T getPref(String key, Class<T> clazz, T defaultValue) {
		// Only String, Integer and Boolean are handled; any other class returns null. A null
		// defaultValue with Integer or Boolean throws when unboxed.
		Object o = null;
		if (String.class.equals(clazz)) {
			o = context.getSharedPreferences(PACKAGE_NAME + "_prefs", Context.MODE_PRIVATE).getString(key,
					(String) defaultValue);
		}
		if (Integer.class.equals(clazz)) {
			o = context.getSharedPreferences(PACKAGE_NAME + "_prefs", Context.MODE_PRIVATE).getInt(key,
					(Integer) defaultValue);
		}
		if (Boolean.class.equals(clazz)) {
			o = context.getSharedPreferences(PACKAGE_NAME + "_prefs", Context.MODE_PRIVATE).getBoolean(
					key, (Boolean) defaultValue);
		}
		return (T) o;
	}

	/**
	 * Метод возвращает значение ключа из общих настроек приложения. По умолчанию
	 * вернется defaultValue.
	 * 
	 * @param String
	 * @param defaultValue
	 * @return String
	 */
	public static String getPref(String key, String defaultValue) {
		return context.getSharedPreferences(PACKAGE_NAME + "_prefs", Context.MODE_PRIVATE).getString(key,
				defaultValue);
	}
	
	/**
	 * Общий метод получения предпочтений с последующей десериализацией в объект.
	 * 
	 * @param key
	 * @param clazz
	 * @return объект того же класса, что и clazz, или null при ошибке
	 */
	public static <T> T getPref(String key, T clazz) {
		Object o = null;
		ObjectMapper mapper = new ObjectMapper();
		try {
			// The target type is taken from the runtime class of the passed instance, so the
			// argument serves only as a type token. A missing key parses "{}"; any failure is
			// logged and null is returned.
			o = mapper.readValue(context.getSharedPreferences(PACKAGE_NAME + "_prefs", Context.MODE_PRIVATE).getString(key,"{}"), clazz.getClass());
		} catch (JsonGenerationException e) {
			Log.d(TAG_APP, "problem with json generator",e);
		} catch (JsonMappingException e) {
			Log.d(TAG_APP, "problem with json mapping",e);
		} catch (IOException e) {
			Log.d(TAG_APP, "problem with io",e);
		} catch(Exception e) {
			Log.d(TAG_APP, "problem global",e);
		}
		return (T) o;
	}

	/**
	 * Метод позволяет записать значение в настройки. Принимает ключ-значение
	 * следующей итерации.
	 * 
	 * @param Object
	 * @return true | false
	 */
	public static boolean writePrefs(Object... variables) {
		// Arguments alternate key, value, so their count must be even; both are stored through
		// string concatenation, so a null becomes "null". Example: ("a", 1) stores a="1".
		if (context == null || !Is.even(variables))
			return false;

		SharedPreferences.Editor e = context.getSharedPreferences(PACKAGE_NAME + "_prefs", Context.MODE_PRIVATE)
				.edit();

		for (int i = 0; i < variables.length; i += 2) {
			e.putString(variables[i] + "", variables[i + 1] + "");
		}

		return e.commit();
	}

	/**
	 * Метод определяет авторизированный пользователь или нет.
	 * 
	 * @return boolean
	 */
	public static boolean isAuth() {
		return App.isAuth;
	}

	/**
	 * Авторизация.
	 */
	public static void auth() {
		App.isAuth = true;
	}

	/**
	 * Метод позволяет сбросить авторизацию.
	 */
	public static void exit() {
		App.isAuth = false;
		// The next getUser_2 reloads from an empty preference.
		App.removePref(APP_USER);
		user = null;
	}

	/**
	 * Метод позволяет записать значение в настройки. Принимает ключ, значение.
	 * 
	 * @param key
	 * @param value
	 * @return true | false
	 */
	public static boolean writePref(String key, String value) {
		if (context == null || Is.empty(key))
			return false;
		return context
				.getSharedPreferences(PACKAGE_NAME + "_prefs", Context.MODE_PRIVATE)
				.edit()
				.putString(key, value).commit();
	}
	
	/**
	 * Метод позволяет записать объект в пользовательские настройки приложения. Объект будет сериализован в формат JSON.
	 * 
	 * @param key
	 * @param Object
	 * @return boolean
	 */
	public static boolean writePrefAsJson(String key, Object obj) {
		if (context == null || Is.empty(key))
			return false;
		
		ObjectMapper mapper = new ObjectMapper();

		String json;
		try {
			// On a serialization error nothing is written and the previous value stays.
			json = mapper.writeValueAsString(obj);
		} catch (JsonGenerationException e) {
			Log.d(TAG_APP, "problem with json generator",e);
			return false;
		} catch (JsonMappingException e) {
			Log.d(TAG_APP, "problem with json mapping",e);
			return false;
		} catch (IOException e) {
			Log.d(TAG_APP, "problem with io",e);
			return false;
		}
		
		return context
			.getSharedPreferences(PACKAGE_NAME + "_prefs", Context.MODE_PRIVATE)
			.edit()
			.putString(key, json).commit();
	}
	
	/**
	 * Метод позволяет записать массив из параметров в настройки. Принимает ключ,
	 * varargs параметры.
	 * 
	 * @param String
	 * @param Object
	 * @return true | false
	 */
	public static boolean writePrefAsSet(String key, Object... objects) {
		if (context == null || Is.empty(key))
			return false;

		// Being a set, duplicate values collapse: ("k", 1, 1) stores just {"1"}.
		java.util.Set<String> m = new java.util.HashSet<String>();
		if (objects != null && objects.length > 0) {
			for (Object o : objects) {
				m.add(o + "");
			}
		}

		return context
				.getSharedPreferences(PACKAGE_NAME + "_prefs", Context.MODE_PRIVATE)
				.edit()
				.putStringSet(key, m).commit();
	}
	
	/**
	 * Метод позволяет записать values в настройки.
	 * 
	 * @param String
	 * @param Set<String>
	 * @return true | false
	 */
	public static boolean writePrefAsSet(String key, java.util.Set<String> values) {
		if (context == null || key == null || key.isEmpty())
			return false;

		return context
				.getSharedPreferences(PACKAGE_NAME + "_prefs", Context.MODE_PRIVATE)
				.edit()
				.putStringSet(key, values).commit();
	}

	/**
	 * Метод удаляет данные из пользовательских настроек, которые соответствуют
	 * key.
	 * 
	 * @param String
	 * @return true | false
	 */
	public static boolean removePref(String key) {
		if (context == null || key == null || key.isEmpty())
			return false;

		return context.getSharedPreferences(PACKAGE_NAME + "_prefs", Context.MODE_PRIVATE).edit()
				.remove(key).commit();
	}

	/**
	 * Метод возвращает информацию о доступности телефона на устройстве.
	 * 
	 * @return boolean true - call avaible | false - not avaible
	 */
	@SuppressLint("InlinedApi")
	public static boolean isCallAvaible() {
		return App.context.getPackageManager().hasSystemFeature(
				PackageManager.FEATURE_TELEPHONY);
	}

	/**
	 * Метод возвращает номер телефона android-устройства.
	 * 
	 * @return String, пустая строка если номер недоступен
	 */
	@SuppressLint("InlinedApi")
	public static String getPhone() {
		TelephonyManager tMgr = (TelephonyManager) App.context
				.getSystemService(Context.TELEPHONY_SERVICE);
		String mPhoneNumber = tMgr.getLine1Number();
		return Is.empty(mPhoneNumber) ? "" : mPhoneNumber;
	}

	/**
	 * Метод возвращает email address Google-аккаунта, только если он был добавлен
	 * ранее.
	 * 
	 * @return String, пустая строка если аккаунта нет
	 */
	public static String getEmail() {
		Account account = getAccount();
		return account == null ? "" : account.name;
	}

	/**
	 * Метод возвращает Google-аккаунт, только если он был добавлен ранее.
	 * 
	 * @return Account | null
	 */
	public static Account getAccount() {
		AccountManager accountManager = AccountManager.get(App.context);
		Account[] accounts = accountManager
				.getAccountsByType("com.google");
		Account account;
		// Only the first Google account is used when several exist.
		if (accounts.length > 0) {
			account = accounts[0];
		} else {
			account = null;
		}
		return account;
	}

	/**
	 * Проверка, запущен ли служба "Google Play Service", если нет - запустит
	 * диалоговое окно и вернет false.
	 * 
	 * @param fa
	 * @return boolean
	 */
	public static boolean isGoogleServiceAvaible(FragmentActivity fa) {
		int resultCode = GooglePlayServicesUtil.isGooglePlayServicesAvailable(App.context);
		// Сервис запущен.
		if (ConnectionResult.SUCCESS == resultCode) {
			return true;
		} else {
			// The dialog's result comes back to fa's onActivityResult with request code
			// CONNECTION_FAILURE_RESOLUTION_REQUEST; no dialog is shown when the code is not
			// resolvable.
			Dialog errorDialog = GooglePlayServicesUtil.getErrorDialog(
					resultCode, fa, CONNECTION_FAILURE_RESOLUTION_REQUEST);
			if (errorDialog != null) {
				ErrorDialogFragment errorFragment = new ErrorDialogFragment();
				errorFragment.setDialog(errorDialog);
				errorFragment.show(fa.getSupportFragmentManager(), "Location Updates");
			}
		}
		return false;
	}

	/**
	 * Метод проверят, запущен ли сервис.
	 * 
	 * @param Class
	 *            <?> serviceClass
	 * @return boolean
	 */
	public static boolean isMyServiceRunning(Class<?> serviceClass) {
		ActivityManager manager = (ActivityManager) App.context.getSystemService(
				Context.ACTIVITY_SERVICE);
		for (ActivityManager.RunningServiceInfo service : manager
				.getRunningServices(Integer.MAX_VALUE)) {
			if (serviceClass.getName().equals(
					service.service.getClassName())) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Показывает сообщение в UI-потоке активности.
	 */
	public static final void showMessage(final Activity ac, final String... message) {
		if(ac != null)
		ac.runOnUiThread(new Runnable() {
			@Override public void run() {
				// Passes the array on to the String varargs overload; the call is on the UI thread
				// because Toast needs a Looper.
				showMessage(message);
			}
		});
	}

	/**
	 * Показывает сообщение, склеивая части через пробел.
	 */
	public static final void showMessage(final String... message) {
		if(App.context != null) 
			Toast.makeText(App.context, StringUtils.arrayToDelimitedString(message, " "), Toast.LENGTH_LONG).show();
	}

	/**
	 * Показывает строковый ресурс в UI-потоке активности.
	 */
	public static final void showMessage(final Activity ac, final int message, final Object... data) {
		if(ac != null)
		ac.runOnUiThread(new Runnable() {
			@Override public void run() {
				showMessage(message, data);
			}
		});
	}
	
	/**
	 * Показывает строковый ресурс, если data задан то применяет к строке String.format
	 */
	public static final void showMessage(final int message, final Object... data) {
		if(App.context != null) {
			// Without data the string is shown unformatted, so a literal % in the resource is left
			// as is.
			if(data == null || data.length == 0)
				Toast.makeText(App.context, App.context.getString(message), Toast.LENGTH_LONG).show();
			else
				Toast.makeText(App.context, String.format(App.context.getString(message), data), Toast.LENGTH_LONG).show();
		}

	}
	
	/**
	 * Возвращает строку по id, если args задан то применяет к строке String.format
	 */
	public static final String getResStr(final int str, Object... args) {

		if(App.context == null) return "";

		if(args == null || args.length <= 0) {
			return App.context.getString(str);
		} else {
			return String.format(App.context.getString(str), args);
		}
	}

	/**
	 * Запоминает ссылку на текущую активность.
	 */
	@SuppressWarnings("static-access")
	public static void setCurrentActivity(FragmentActivity fa) {
		App.currentActivity = fa;
	}

	/**
	 * Возвращает ссылку на текущую активность.
	 */
	public static FragmentActivity getCurrenActivity() {
		return App.currentActivity;
	}

	/**
	 * Удаляет ссылку
	 */
	public static void releaseCurrentActivity(FragmentActivity fa) {
		// Clears only when fa is the stored one, so a late release from an old activity cannot
		// drop a newer one.
		if (fa == null || App.currentActivity == null)
			return;

		if (App.currentActivity.equals(fa))
			App.currentActivity = null;
	}
	
	/**
	 * Возвращает boolean если <b>изначально</b> памяти больше чем параметрт в мб.
	 * 
	 * @param mb
	 * @return boolean
	 */
	public static boolean isSpaceEnough(long mb) {
		
		StatFs stat = new StatFs(Environment.getExternalStorageDirectory().getPath());
		// Multiplies in long to avoid int overflow; this is total storage capacity, not free
		// space. Example: 4096-byte blocks times 262144 blocks is 1073741824 bytes, or 1024 MB.
		long bytesAvailable = (long) stat.getBlockSize() * stat.getBlockCount();
		long megAvailable = bytesAvailable / 1048576;
		
		// Strictly greater: with exactly mb megabytes the result is false.
		if(megAvailable > mb) return true;
		
    	return false;
    }
	
	/**
	 * Код запроса для диалога ошибки Google Play Services.
	 */
	private static final int CONNECTION_FAILURE_RESOLUTION_REQUEST = 9000;
}
