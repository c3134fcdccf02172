/*
 * Keeps the app's local SQLite data: server entries, a gesture passage, per-server home
 * selections, site choices, report preferences, last-time-used values, a connected UUID and
 * onboarding acceptance. Sensitive columns go through KeyStoreHelper.encrypt on write and
 * KeyStoreHelper.decrypt on read, and lookups by user name and url encrypt the plain current
 * values and compare them with the stored text, so a row is found only when encrypting the same
 * input yields the stored text. The constructor opens the database, which may run onCreate or
 * onUpgrade, then loads the last update date that saveServer and saveGesturePassage need before
 * they write. The static home helpers work through StaticDatas.dbAdapter and
 * StaticDatas.currentServer, so both must be set before they are called. Most methods catch
 * exceptions, print them and return a default value instead of throwing.
 */
package com.Sydelin.TorvetorGo.utils;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;

import androidx.fragment.app.FragmentActivity;

import com.Sydelin.TorvetorGo.AESCrypt.AESCrypt;
import com.Sydelin.TorvetorGo.KeyStoreHelper;
import com.Sydelin.TorvetorGo.StaticDatas;
import com.Sydelin.TorvetorGo.objects.KTReportPreferences;
import com.Sydelin.TorvetorGo.objects.KTServer;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Locale;

/**
 * SQLiteOpenHelper holding the schema, the upgrade path and the read and write helpers; the helper
 * methods open the database through getWritableDatabase on each call.
 */
public class DBAdapter extends SQLiteOpenHelper {

	private final static String DATABASE_NAME = "TorveTorGO";
	/**
	 * Raising this number makes the platform call onUpgrade with the stored version on the next
	 * open.
	 */
	private final static int DATABASE_VERSION = 15;
	/**
	 * Date text from the LastUpdateDate row with ID 1; it is part of the legacy AESCrypt key in
	 * migrateEncryption and must be non-empty for saveServer and saveGesturePassage to write.
	 */
	public String lastUpdateDate = null;
	/**
	 * Kept for onUpgrade, which passes it to migrateEncryption to read the device's Android ID.
	 */
	public final Context context;

	public DBAdapter(Context context) {
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
		// Assigned before loadLastUpdateDate because that call opens the database, which can run
		// onUpgrade and migrateEncryption, and those need the context.
		this.context = context;

		// loadLastUpdateDate goes through queryTable and getWritableDatabase, so the first
		// construction also creates or upgrades the schema here.
		loadLastUpdateDate();

		// No row with ID 1 was found; a timestamp row is inserted and read again, and the reload
		// picks it up only if the insert received ID 1, which happens when the table was empty.
		if (lastUpdateDate == null) {
			insertLastUpdateDate();
			loadLastUpdateDate();
		}
	}

	/**
	 * Creates every table with IF NOT EXISTS, so onUpgrade can run the same statements again on an
	 * existing database without errors.
	 */
	@Override
	public final void onCreate(SQLiteDatabase db) {

		try {
			// Column order matters: initServers and migrateEncryption read Servers by index, 0 ID,
			// 1 name, 2 url, 3 isDefault, 4 userName, 5 passWord, 6 Service.
			db
					.execSQL("create table IF NOT EXISTS Servers (ID INTEGER PRIMARY KEY AUTOINCREMENT, name text , url text, isDefault integer, userName text, passWord text, Service text,clientId text default null,authority text default null,accessTokenExpiration text default null,principalName text default null,adType TEXT DEFAULT NULL);"); //table servers

			db.execSQL("create table IF NOT EXISTS SiteChoice (username text, type text, siteIndex text, url text);"); //table SiteChoice

			db.execSQL("create table IF NOT EXISTS LastTimeUsed (ID INTEGER PRIMARY KEY AUTOINCREMENT, day text , month text, year text, hours text, minutes text, seconds text, type text);"); //table LastTimeUsed

			db.execSQL("create table IF NOT EXISTS GesturePassage (passage text PRIMARY KEY);"); //table GesturePassage

			db.execSQL("create table IF NOT EXISTS LastUpdateDate (ID INTEGER PRIMARY KEY AUTOINCREMENT, date text);"); //table LastUpdateDate

			db.execSQL("create table IF NOT EXISTS Reports (number text, PKDATA text, title text, mode text, email text, format text, isCardUse text);"); //table Reports

			db.execSQL("create table IF NOT EXISTS DoorsHome (_id text, username text, name text, url text);"); //table DoorsHome

			db.execSQL("create table IF NOT EXISTS VideoHome (_id text, username text, name text, url text);"); //table VideoHome

			db.execSQL("create table IF NOT EXISTS VideoHomeTitle (_id text, username text, name text, url text);"); //table VideoHomeTitle

			db.execSQL("create table IF NOT EXISTS IntrusionHome (_id text, username text, name text, url text);"); //table IntrusionHome

			db.execSQL("create table IF NOT EXISTS ReportsHome (_id text, username text, name text, url text);"); //table ReportsHome

			db.execSQL("create table IF NOT EXISTS ConnectedUUID (ID INTEGER PRIMARY KEY AUTOINCREMENT, connected_uuid text);"); //table ConnectedUUID

			db.execSQL("create table IF NOT EXISTS OnboardingState (state_type text PRIMARY KEY, accepted integer, last_updated text);"); //table OnboardingState

			// insertLastUpdateDate writes through getWritableDatabase rather than through db, and
			// catches its own exceptions.
			insertLastUpdateDate();

		} catch (Exception ex) {
			ex.printStackTrace();
		}

	}

	/**
	 * Runs version-specific steps first, then re-runs every create statement and adds any Servers
	 * columns that are still missing; the two steps sit in separate try blocks so a failure in the
	 * first still lets the second run.
	 */
	@Override
	public final void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

		try {
			// Databases at version 7 or lower lack the Service column; if this statement fails,
			// the rest of the first block is skipped.
			if (oldVersion <= 7)
				db.execSQL("ALTER TABLE Servers ADD COLUMN Service TEXT");

			// Only a database at exactly version 8 is migrated: lastUpdateDate is read from row ID
			// 1 here because the constructor has not loaded it yet and the legacy key in
			// migrateEncryption includes it.
			if (oldVersion == 8) {
				Cursor dateCursor = db.rawQuery("SELECT date FROM LastUpdateDate WHERE ID=1", null);
				if (dateCursor.moveToFirst())
					lastUpdateDate = dateCursor.getString(0);
				dateCursor.close();
				migrateEncryption(db, context);
			}
			// OnboardingState is created for databases at version 12 or lower.
			if (oldVersion <= 12)
				db.execSQL("create table IF NOT EXISTS OnboardingState (state_type text PRIMARY KEY, accepted integer, last_updated text);"); //table OnboardingState
		} catch (Exception ex) {
			ex.printStackTrace();
		}

		try {
			// Same create statements as onCreate; existing tables are left as they are because of
			// IF NOT EXISTS.
			db
					.execSQL("create table IF NOT EXISTS Servers (ID INTEGER PRIMARY KEY AUTOINCREMENT, name text , url text, isDefault integer, userName text, passWord text, Service text,clientId text default null,authority text default null,accessTokenExpiration text default null,principalName text default null,adType TEXT DEFAULT NULL);"); //table servers

			db.execSQL("create table IF NOT EXISTS SiteChoice (username text, type text, siteIndex text, url text);"); //table SiteChoice

			db.execSQL("create table IF NOT EXISTS LastTimeUsed (ID INTEGER PRIMARY KEY AUTOINCREMENT, day text , month text, year text, hours text, minutes text, seconds text, type text);"); //table LastTimeUsed

			db.execSQL("create table IF NOT EXISTS GesturePassage (passage text PRIMARY KEY);"); //table GesturePassage

			db.execSQL("create table IF NOT EXISTS LastUpdateDate (ID INTEGER PRIMARY KEY AUTOINCREMENT, date text);"); //table LastUpdateDate

			db.execSQL("create table IF NOT EXISTS Reports (number text, PKDATA text, title text, mode text, email text, format text, isCardUse text);"); //table Reports

			db.execSQL("create table IF NOT EXISTS DoorsHome (_id text, username text, name text, url text);"); //table DoorsHome

			db.execSQL("create table IF NOT EXISTS VideoHome (_id text, username text, name text, url text);"); //table VideoHome

			db.execSQL("create table IF NOT EXISTS VideoHomeTitle (_id text, username text, name text, url text);"); //table VideoHomeTitle

			db.execSQL("create table IF NOT EXISTS IntrusionHome (_id text, username text, name text, url text);"); //table IntrusionHome

			db.execSQL("create table IF NOT EXISTS ReportsHome (_id text, username text, name text, url text);"); //table ReportsHome

			db.execSQL("create table IF NOT EXISTS ConnectedUUID (ID INTEGER PRIMARY KEY AUTOINCREMENT, connected_uuid text);"); //table ConnectedUUID

			db.execSQL("create table IF NOT EXISTS OnboardingState (state_type text PRIMARY KEY, accepted integer, last_updated text);"); //table OnboardingState

			// onCreate repeats the creates and requests another timestamp row; extra
			// LastUpdateDate rows do not change lastUpdateDate because loadLastUpdateDate reads ID
			// 1 only.
			onCreate(db);
			// Adds one more LastUpdateDate row on each upgrade.
			insertLastUpdateDate();

			// authority is the marker for a set of three columns: when it is missing, clientId,
			// authority and accessTokenExpiration are all added, so an ALTER for a column that
			// already exists throws and ends this block.
			if (!hasColumn(db, "authority")) {
				String[] items = { "clientId", "authority",
						"accessTokenExpiration" };

				for (String item : items)
					db.execSQL("ALTER TABLE " + "Servers" + " ADD COLUMN "
							+ item + " text default null");
			}
			// principalName and adType are checked on their own, each added as a nullable text
			// column.
			if (!hasColumn(db, "principalName")) {
				db.execSQL("ALTER TABLE " + "Servers" + " ADD COLUMN "
						+ "principalName" + " text default null");
			}
			if (!hasColumn(db, "adType")) {
				db.execSQL("ALTER TABLE " + "Servers" + " ADD COLUMN "
						+ "adType" + " TEXT default null");
			}

		} catch (Exception ex) {
			// Errors from the second block are logged with the stack trace instead of printed.
			Log.d("DBAdapter", "onUpgrade Exception: "+ex.getMessage(), ex);

		}

	}

	// Checks whether the Servers table already has the given column
	public static boolean hasColumn(SQLiteDatabase db, String columnName) {
		// table_info yields one row per column of Servers, with the column's name in the "name"
		// field.
		Cursor cursor = db.rawQuery("PRAGMA table_info(Servers)", null);
		boolean found = false;
		if (cursor != null) {
			while (cursor.moveToNext()) {
				// found is reassigned on each row and the loop stops at the first match, so the
				// result is true only if some column name equals columnName; with no rows it stays
				// false.
				found = columnName.equals(cursor.getString(cursor.getColumnIndex("name")));
				if (found)
					break;
			}
			cursor.close();
		}
		return found;
	}

	// Re-encrypts data stored with the old AESCrypt key using KeyStoreHelper
	public final void migrateEncryption(SQLiteDatabase plainDb, Context context) {

		// The Android ID, together with a fixed string and lastUpdateDate, forms the key the old
		// AESCrypt data was written with.
		String androidId = Settings.Secure.getString(context.getContentResolver(), "android_id");
		Cursor cursor = null;

		// Each table is migrated in its own try block, so a failure in one table leaves the other
		// tables' migration running.
		try {
			cursor = plainDb.query(true, "GesturePassage", null, null, null, null, null, null, null);
			if (cursor != null && cursor.getCount() > 0){
				cursor.moveToFirst();
				// Only the first row of GesturePassage is read; the table is then emptied and that
				// single value written back under KeyStoreHelper.
				String passageCrypted = cursor.getString(0);
				AESCrypt aesCrypt = new AESCrypt();
				String decryptedPassage = aesCrypt.decrypt(passageCrypted, androidId + "2000fdsfsf5437635156b1fgd51651321!fdgdvdr+212eclop" + lastUpdateDate);
				plainDb.execSQL("DELETE FROM GesturePassage");
				plainDb.execSQL("REPLACE INTO GesturePassage (passage) VALUES('"+ KeyStoreHelper.encrypt(decryptedPassage)+"')");
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		} finally {
			if (cursor != null)
				cursor.close();
		}

		try {
			// Servers is read by column index; url and Service are read as plain text and only
			// userName and passWord are decrypted with the legacy key before all four are
			// re-encrypted.
			cursor = plainDb.query(true, "Servers", null, null, null, null, null, null, null);
			AESCrypt aesCrypt = new AESCrypt();
			androidId = android.provider.Settings.Secure.getString(context.getContentResolver(), android.provider.Settings.Secure.ANDROID_ID);

			if (cursor != null &&  cursor.getCount() > 0){

				cursor.moveToFirst();

				for (int i=0; i<cursor.getCount(); ++i) {

					KTServer server = new KTServer();
					server.serverId = cursor.getLong(0);
					server.url = cursor.getString(2);
					server.username = aesCrypt.decrypt(cursor.getString(4), androidId + "2000fdsfsf5437635156b1fgd51651321!fdgdvdr+212eclop" + lastUpdateDate);
					server.password = aesCrypt.decrypt(cursor.getString(5), androidId + "2000fdsfsf5437635156b1fgd51651321!fdgdvdr+212eclop" + lastUpdateDate);
					server.service = cursor.getString(6);
					// An empty or null service becomes "SmartService" before encryption, the same
					// default initServers and saveServer apply.
					if(server.service == null || server.service.equals(""))
						server.service = "SmartService";

					server.url = KeyStoreHelper.encrypt(server.url);
					server.username = KeyStoreHelper.encrypt(server.username);
					server.password = KeyStoreHelper.encrypt(server.password);
					server.service = KeyStoreHelper.encrypt(server.service);

					ContentValues updateValues = new ContentValues();
					updateValues.put("url", server.url);
					updateValues.put("username", server.username);
					// The keys "username" and "password" reach the userName and passWord columns
					// because SQLite column names are case-insensitive; "id" in the where clause
					// matches ID the same way.
					updateValues.put("password", server.password);
					updateValues.put("Service", server.service);

					String where = "id = ?";
					// The row is matched by its numeric ID, which the encryption does not change.
					plainDb.update("Servers", updateValues, where, new String[]{String.valueOf(server.serverId)});

					cursor.moveToNext();
				}
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		} finally {
			if (cursor != null)
				cursor.close();
		}

		try {
			// DoorsHome previously kept username and url as plain text; both are encrypted while
			// name stays as it is.
			cursor = plainDb.query(true, "DoorsHome", null, null, null, null, null, null, null);

			if (cursor != null &&  cursor.getCount() > 0){
				cursor.moveToFirst();
				for (int i=0; i<cursor.getCount(); ++i) {
					String username = cursor.getString(1);
					String url = cursor.getString(3);

					username = KeyStoreHelper.encrypt(username);
					url = KeyStoreHelper.encrypt(url);

					ContentValues updateValues = new ContentValues();
					updateValues.put("username", username);
					updateValues.put("url", url);

					// Rows are matched on the old plain values read again from the cursor, so
					// every row with the same user name and url pair is updated in one call.
					String where = "username = ? and url = ?";
					plainDb.update("DoorsHome", updateValues, where, new String[]{cursor.getString(1), cursor.getString(3)});

					cursor.moveToNext();
				}
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		} finally {
			if (cursor != null)
				cursor.close();
		}

		try {
			// IntrusionHome is migrated the same way as DoorsHome: username at index 1 and url at
			// index 3 are encrypted in place.
			cursor = plainDb.query(true, "IntrusionHome", null, null, null, null, null, null, null);

			if (cursor != null &&  cursor.getCount() > 0){
				cursor.moveToFirst();
				for (int i=0; i<cursor.getCount(); ++i) {
					String username = cursor.getString(1);
					String url = cursor.getString(3);

					username = KeyStoreHelper.encrypt(username);
					url = KeyStoreHelper.encrypt(url);

					ContentValues updateValues = new ContentValues();
					updateValues.put("username", username);
					updateValues.put("url", url);

					String where = "username = ? and url = ?";
					plainDb.update("IntrusionHome", updateValues, where, new String[]{cursor.getString(1), cursor.getString(3)});

					cursor.moveToNext();
				}
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		} finally {
			if (cursor != null)
				cursor.close();

		}

		try {
			// Only the email column, index 4, is encrypted; getReportPreferences decrypts it on
			// read.
			cursor = plainDb.query(true, "Reports", null, null, null, null, null, null, null);

			if (cursor != null && cursor.getCount() > 0) {

				cursor.moveToFirst();
				for (int i = 0; i < cursor.getCount(); ++i) {
					String email = cursor.getString(4);
					email = KeyStoreHelper.encrypt(email);

					ContentValues updateValues = new ContentValues();
					updateValues.put("email", email);

					String where = "email = ? ";
					// The where clause matches the plain email, so all rows sharing that address
					// are updated together; later rows with the same address then match nothing.
					plainDb.update("Reports", updateValues, where,
							new String[]{cursor.getString(4)});

					cursor.moveToNext();
				}
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		} finally {
			if (cursor != null)
				cursor.close();

		}

		try {
			// ReportsHome follows the DoorsHome pattern, with username at index 1 and url at index
			// 3.
			cursor = plainDb.query(true, "ReportsHome", null, null, null, null, null, null, null);

			if (cursor != null &&  cursor.getCount() > 0){
				cursor.moveToFirst();
				for (int i=0; i<cursor.getCount(); ++i) {
					String username = cursor.getString(1);
					String url = cursor.getString(3);

					username = KeyStoreHelper.encrypt(username);
					url = KeyStoreHelper.encrypt(url);

					ContentValues updateValues = new ContentValues();
					updateValues.put("username", username);
					updateValues.put("url", url);

					String where = "username = ? and url = ?";
					plainDb.update("ReportsHome", updateValues, where, new String[]{cursor.getString(1), cursor.getString(3)});

					cursor.moveToNext();
				}
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		} finally {
			if (cursor != null)
				cursor.close();

		}

		try {
			cursor = plainDb.query(true, "SiteChoice", null, null, null, null, null, null, null);

			if (cursor != null &&  cursor.getCount() > 0){
				cursor.moveToFirst();
				for (int i=0; i<cursor.getCount(); ++i) {
					// SiteChoice has no _id column, so username sits at index 0 while url stays at
					// index 3.
					String username = cursor.getString(0);
					String url = cursor.getString(3);

					username = KeyStoreHelper.encrypt(username);
					url = KeyStoreHelper.encrypt(url);

					ContentValues updateValues = new ContentValues();
					updateValues.put("username", username);
					updateValues.put("url", url);

					String where = "username = ? and url = ?";
					plainDb.update("SiteChoice", updateValues, where, new String[]{cursor.getString(0), cursor.getString(3)});

					cursor.moveToNext();
				}
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		} finally {
			if (cursor != null)
				cursor.close();

		}


		try {
			// VideoHome is migrated like DoorsHome.
			cursor = plainDb.query(true, "VideoHome", null, null, null, null, null, null, null);

			if (cursor != null && cursor.getCount() > 0) {

				cursor.moveToFirst();
				for (int i = 0; i < cursor.getCount(); ++i) {
					String username = cursor.getString(1);
					String url = cursor.getString(3);

					username = KeyStoreHelper.encrypt(username);
					url = KeyStoreHelper.encrypt(url);

					ContentValues updateValues = new ContentValues();
					updateValues.put("username", username);
					updateValues.put("url", url);

					String where = "username = ? and url = ?";
					plainDb.update("VideoHome", updateValues, where,
							new String[]{cursor.getString(1),
									cursor.getString(3)});

					cursor.moveToNext();
				}
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		} finally {
			if (cursor != null)
				cursor.close();

		}

		try {
			// VideoHomeTitle is migrated like DoorsHome, with the null check and the count check
			// nested.
			cursor = plainDb.query(true, "VideoHomeTitle", null, null, null, null, null, null, null);

			if (cursor != null) {

				if (cursor.getCount() > 0) {

					cursor.moveToFirst();

					for (int i = 0; i < cursor.getCount(); ++i) {

						String username = cursor.getString(1);
						String url = cursor.getString(3);

						username = KeyStoreHelper.encrypt(username);
						url = KeyStoreHelper.encrypt(url);

						ContentValues updateValues = new ContentValues();
						updateValues.put("username", username);
						updateValues.put("url", url);

						String where = "username = ? and url = ?";
						plainDb.update("VideoHomeTitle", updateValues, where,
								new String[]{cursor.getString(1),
										cursor.getString(3)});

						cursor.moveToNext();
					}
				}
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		} finally {
			if (cursor != null)
				cursor.close();
		}
	}

	/**
	 * True when Servers holds at least one row; a failed query also yields false.
	 */
	public final boolean hasServers() {
		Cursor cursor = null;
		boolean hasServers = false;
		try {
			cursor = queryTable(true, "Servers", null, null, null);
			if (cursor != null && cursor.getCount() > 0) {
				hasServers = true;
			}
		} catch (Exception ex) {
			ex.printStackTrace();
			hasServers = false;
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return hasServers;
	}

	public final ArrayList<KTServer> initServers() {
		ArrayList<KTServer> servers = new ArrayList<>();
		Cursor cursor = null;
		try {
			// queryTable leaves the cursor on the first row, so the loop reads the current row and
			// then calls moveToNext.
			cursor = queryTable(true, "Servers", null, null, null);
			if (cursor != null && cursor.getCount() > 0) {
				for (int i = 0; i < cursor.getCount(); ++i) {
					KTServer server = new KTServer();
					server.serverId = cursor.getLong(0);
					server.serverName = cursor.getString(1);
					// url, userName, passWord and Service are decrypted; name and isDefault are
					// stored as plain values.
					server.url = KeyStoreHelper.decrypt(cursor.getString(2));
					server.isDefault = cursor.getInt(3);
					server.username = KeyStoreHelper.decrypt(cursor.getString(4));
					server.password = KeyStoreHelper.decrypt(cursor.getString(5));
					String service = KeyStoreHelper.decrypt(cursor.getString(6));

					// The token columns may be missing on older schemas or fail to decrypt; a
					// failure here is logged and leaves tokenExpiry, authority and clientId unset
					// for this server while the rest is still added.
					try {
						String expiration = cursor.getString(cursor.getColumnIndex("accessTokenExpiration"));
						if (!TextUtils.isEmpty(expiration))
							server.tokenExpiry = Long.parseLong(KeyStoreHelper.decrypt(expiration));
						server.authority = KeyStoreHelper.decrypt(cursor.getString(cursor.getColumnIndex("authority")));
						server.clientId = KeyStoreHelper.decrypt(cursor.getString(cursor.getColumnIndex("clientId")));
					} catch (Exception ex) {
						Log.e("DBAdapter initServers", "initServers Exception: " + ex.getMessage(), ex);
					}

					// getColumnIndex returns -1 when the column does not exist, so a schema
					// without principalName skips this step.
					int principalNameIndex = cursor.getColumnIndex("principalName");
					if (principalNameIndex >= 0) {
						String principalName = cursor.getString(principalNameIndex);
						// Null or blank principal names are not decrypted, and loginHint keeps its
						// default.
						if (principalName != null && !principalName.trim().isEmpty()) {
							try {
								server.loginHint = KeyStoreHelper.decrypt(principalName);
							} catch (Exception ex) {
								Log.e("DBAdapter initServers", "initServers principalName Exception: " + ex.getMessage(), ex);
							}
						}
					}

					int adTypeIndex = cursor.getColumnIndex("adType");
					if (adTypeIndex >= 0) {
						String adType = cursor.getString(adTypeIndex);
						try {
							// adType is decrypted without a blank check; a failing decrypt is
							// logged and leaves adType unset.
							server.adType = KeyStoreHelper.decrypt(adType);
						} catch (Exception ex) {
							Log.e("DBAdapter initServers", "initServers adType Exception: " + ex.getMessage(), ex);
						}
					}

					// An empty decrypted service falls back to "SmartService", matching the
					// default used when saving.
					if (service.isEmpty())
						service = "SmartService";
					server.service = service;
					servers.add(server);
					cursor.moveToNext();
				}
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		} finally {
			if (cursor != null)
				cursor.close();
		}
		// Empty when the table has no rows or the query fails before the first server is added.
		return servers;
	}

	public final boolean hasGesturePassage() {
		Cursor cursor = null;
		// Starts at true and is set to true again on an exception, so a failed read counts as a
		// passage being present; only a null cursor or zero rows give false.
		boolean hasPassage = true;
		try {
			String sql = "SELECT passage FROM GesturePassage";
			cursor = rawQuery2(sql, null);
			if (cursor == null || cursor.getCount() == 0) {
				hasPassage = false;
			}
		} catch (Exception ex) {
			ex.printStackTrace();
			hasPassage = true;
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return hasPassage;
	}

	public final void loadLastUpdateDate() {
		try {
			// Reads only the row with ID 1; when it is absent, lastUpdateDate keeps its current
			// value.
			Cursor cursor = queryTable(false, "LastUpdateDate", new String[] { "date" }, "id=?", new String[] { "1" });
			if (cursor != null) {
				try {
					if (cursor.getCount() > 0) {
						cursor.moveToFirst();
						lastUpdateDate = cursor.getString(0);
					}
				} finally {
					cursor.close();
				}
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	public final boolean isPrivacyAccepted() {
		// Check if privacy notice was accepted
		Cursor cursor = null;
		boolean accepted = false;
		try {
			// False when no privacy_accepted row exists; true only when its accepted column holds
			// 1.
			String sql = "SELECT accepted FROM OnboardingState WHERE state_type = 'privacy_accepted'";
			cursor = rawQuery2(sql, null);
			if (cursor != null && cursor.getCount() > 0) {
				cursor.moveToFirst();
				accepted = cursor.getInt(0) == 1;
			}
		} catch (Exception ex) {
			ex.printStackTrace();
			accepted = false;
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return accepted;
	}

	public final boolean isTermsAccepted() {
		// Check if terms and conditions were accepted
		Cursor cursor = null;
		boolean accepted = false;
		try {
			// Same check as isPrivacyAccepted for the terms_accepted row.
			String sql = "SELECT accepted FROM OnboardingState WHERE state_type = 'terms_accepted'";
			cursor = rawQuery2(sql, null);
			if (cursor != null && cursor.getCount() > 0) {
				cursor.moveToFirst();
				accepted = cursor.getInt(0) == 1;
			}
		} catch (Exception ex) {
			ex.printStackTrace();
			accepted = false;
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return accepted;
	}

	public final void setOnboardingAccepted(String stateType) {
		try {
			Calendar cal = Calendar.getInstance();
			// The time is formatted in the device's default time zone; the trailing 'Z' is a
			// literal character of the pattern.
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.getDefault());
			String timestamp = sdf.format(cal.getTime());
			
			// state_type is the primary key, so REPLACE keeps one row per state type and sets
			// accepted to 1 with the new timestamp.
			String sql = "REPLACE INTO OnboardingState (state_type, accepted, last_updated) VALUES('" + stateType + "', 1, '" + timestamp + "')";
			execSql(sql);
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	/**
	 * Each call inserts a new row with the next AUTOINCREMENT ID, so only the first insert into an
	 * empty table becomes the row that loadLastUpdateDate reads.
	 */
	public final void insertLastUpdateDate() {
		try {
			SQLiteDatabase db = this.getWritableDatabase();
			Calendar cal = Calendar.getInstance();
			SimpleDateFormat df = new SimpleDateFormat(
					"yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.getDefault());
			String str = df.format(cal.getTime());
			String sql = "Insert into LastUpdateDate (date) values ('" + str
					+ "')";
			db.execSQL(sql);
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	/**
	 * Runs one statement and closes the database; returns true only when execSQL did not throw.
	 */
	public final boolean execSql(String sql) {
		boolean success = false;
		try {
			SQLiteDatabase db = this.getWritableDatabase();
			db.execSQL(sql);
			db.close();
			success = true;
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return success;
	}

	/**
	 * Returns a cursor already on its first row, or null if the query throws; the caller must
	 * close it, and the database stays open because the cursor still reads from it.
	 */
	public final Cursor rawQuery2(String sql, String[] selectionArgs) {
		Cursor cursor = null;
		try {
			SQLiteDatabase db = this.getWritableDatabase();
			cursor = db.rawQuery(sql, selectionArgs);
			if (cursor != null)
				cursor.moveToFirst();
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return cursor;
	}

	/**
	 * Like rawQuery2 but built from table, columns and a where clause, with no grouping, ordering
	 * or limit.
	 */
	public final Cursor queryTable(boolean distinct, String table, String[] columns,
							  String selection, String[] selectionArgs) {
		Cursor cursor = null;
		try {
			SQLiteDatabase db = this.getWritableDatabase();
			cursor = db.query(distinct, table, columns, selection,
					selectionArgs, null, null, null, null);
			if (cursor != null)
				cursor.moveToFirst();
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return cursor;
	}

	/**
	 * Returns the new row ID, or -1 when the insert fails or throws.
	 */
	public final long insertRow(String tableName, ContentValues data) {
		long itemId = -1;
		try {
			SQLiteDatabase db = this.getWritableDatabase();
			itemId = db.insert(tableName, null, data);
			db.close();
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return itemId;
	}

	/**
	 * db names the table, fieldsDesc is the where clause with ? placeholders, and whereConditions
	 * are the values bound to those placeholders in order.
	 */
	public final void deleteRows(String db, String[] whereConditions,
							String fieldsDesc) {
		try {
			SQLiteDatabase database = DBAdapter.this.getWritableDatabase();
			database.delete(db, fieldsDesc, whereConditions);
			database.close();
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	public final void saveLastTimeUsed(String hours, String minutes, String seconds,
								  String type) {

		// The three parameters are stored as timestamp, deviceId and userId of a lastTimeUsed
		// object in that order.
		lastTimeUsed lastTimeUsed = new lastTimeUsed();
		lastTimeUsed.timestamp = hours;
		lastTimeUsed.deviceId = minutes;
		lastTimeUsed.userId = seconds;

		try {
			// The table has no unique key on type, so the delete keeps at most one row per type
			// before the new row is written; day, month and year are written as '0'.
			execSql("DELETE FROM LastTimeUsed Where type='" + type + "'");
			execSql("REPLACE INTO LastTimeUsed (day, month, year, hours, minutes, seconds, type) VALUES('0','0','0','"
					+ hours
					+ "','"
					+ minutes
					+ "','"
					+ seconds
					+ "','"
					+ type
					+ "')");

		} catch (Exception e) {
			e.printStackTrace();
		}

		// Only DOORS, RELAYS and INPUTS, compared ignoring case, are published to StaticDatas;
		// other types are kept in the table only.
		if (type.equalsIgnoreCase("DOORS"))
			StaticDatas.doorsLastTimeUsed = lastTimeUsed;
		else if (type.equalsIgnoreCase("RELAYS"))
			StaticDatas.relaysLastTimeUsed = lastTimeUsed;
		else if (type.equalsIgnoreCase("INPUTS"))
			StaticDatas.inputsLastTimeUsed = lastTimeUsed;
	}
	public final void loadLastTimeUsed(String type) {

		// Defaults "0", "30" and "0" are published when no row exists for the type.
		lastTimeUsed lastTimeUsed = new lastTimeUsed();
		lastTimeUsed.timestamp = "0";
		lastTimeUsed.deviceId = "30";
		lastTimeUsed.userId = "0";

		Cursor cursor = null;
		try {

			// SELECT * returns ID, day, month, year, hours, minutes, seconds, type, so hours
			// through seconds sit at indexes 4 to 6.
			String sql = "SELECT * FROM LastTimeUsed Where type=?";
			cursor = rawQuery2(sql, new String[] { type });

			if (cursor != null) {
				if (cursor.getCount() > 0) {
					String day = cursor.getString(1);
					String month = cursor.getString(2);
					String year = cursor.getString(3);
					lastTimeUsed.timestamp = cursor.getString(4);
					lastTimeUsed.deviceId = cursor.getString(5);
					lastTimeUsed.userId = cursor.getString(6);
				}
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		} finally {
			if (cursor != null)
				cursor.close();
		}
		// The result, loaded or default, is published under the same three type names as in
		// saveLastTimeUsed.
		if (type.equalsIgnoreCase("DOORS"))
			StaticDatas.doorsLastTimeUsed = lastTimeUsed;
		else if (type.equalsIgnoreCase("RELAYS"))
			StaticDatas.relaysLastTimeUsed = lastTimeUsed;
		else if (type.equalsIgnoreCase("INPUTS"))
			StaticDatas.inputsLastTimeUsed = lastTimeUsed;
	}

	/**
	 * Returns the new row ID when inserting, oldServerId when an edit matched a row, 0 when
	 * nothing was written, and -1 when the insert fails.
	 */
	public final long saveServer(String userName, String password, String name,
						   String url, String oldUserName, String oldUrl, String service, long oldServerId) {
		long idx = 0;
		try {

			// Nothing is written until lastUpdateDate is known; the method then returns 0.
			if (this.lastUpdateDate != null && !this.lastUpdateDate.equals("")) {

				if (service == null || service.equals(""))
					service = "SmartService";

				ContentValues initialValues = new ContentValues();
				initialValues.put("name", name);
				initialValues.put("url", KeyStoreHelper.encrypt(url));
				// The saved server is marked as default; the other rows are cleared to 0 before
				// the write in both branches.
				initialValues.put("isDefault", 1);
				initialValues
						.put("Service", KeyStoreHelper.encrypt(service));

				String userNameEnc = KeyStoreHelper.encrypt(userName);
				initialValues.put("userName", userNameEnc);

				// Old values are encrypted so they can be compared with the encrypted text stored
				// in the table; empty or null old values stay "".
				if(oldUserName == null || oldUserName.equals(""))
					oldUserName = "";
				else
					oldUserName = KeyStoreHelper.encrypt(oldUserName);

				initialValues.put("passWord", KeyStoreHelper.encrypt(password));

				if (oldUrl == null || oldUrl.equals(""))
					oldUrl = "";
				else
					oldUrl = KeyStoreHelper.encrypt(oldUrl);

				// A non-positive oldServerId means a new server: conflicting rows are removed
				// first so the insert does not leave duplicates.
				if(oldServerId <= 0) {

					// Removes rows whose url or userName is the empty string.
					String[] tabCond = { "", "" };
					deleteRows("Servers", tabCond, "url = ? OR userName = ?");

                    // Removes the row stored under the previous user name and url, so renaming a
                    // server replaces its row.
                    tabCond = new String[]{oldUserName, oldUrl};
                    deleteRows("Servers", tabCond, "userName = ? AND url = ? ");

                    // Removes any row already stored for the same user name and url before the new
                    // row is inserted.
                    tabCond = new String[]{userNameEnc, KeyStoreHelper.encrypt(url)};
                    deleteRows("Servers", tabCond, "userName = ? AND url = ?");

					// Clearing isDefault on all rows before the insert leaves the new server as
					// the only default.
					execSql("UPDATE Servers set isDefault='0'");
					idx = insertRow("Servers", initialValues);


				}else {
					// Editing an existing server clears isDefault on every row, then updates it by
					// ID with isDefault 1, so the edited server is the only default.
					execSql("UPDATE Servers set isDefault='0'");
					String where = "ID = ?";

					int update = 0;
					try {
						SQLiteDatabase db = DBAdapter.this.getWritableDatabase();
						update = db.update("Servers", initialValues, where, new String[]{String.valueOf(oldServerId)});
						db.close();
					} catch (Exception ex) {
						ex.printStackTrace();
					}
					// idx stays 0 when no row has that ID.
					if (update > 0)
						idx = oldServerId;
				}
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return idx;
	}

    /**
     * Writes all six columns on each call: a null or empty value, or a non-positive expiration,
     * stores NULL, so a call also clears any field it does not supply.
     */
    public final void updateServerInfo(String authority, String clientId, String refreshToken, long tokenExpiration, String principalName, long serverId, String adType) {
	    
	    try{

			ContentValues contentValues = new ContentValues();

			if(authority != null && !authority.isEmpty())  contentValues.put("authority", KeyStoreHelper.encrypt(authority));
			else contentValues.put("authority", (String) null);

			if(clientId != null && !clientId.isEmpty())  contentValues.put("clientId", KeyStoreHelper.encrypt(clientId));
			else contentValues.put("clientId", (String) null);

			// The expiration is stored as encrypted decimal text, which initServers parses back
			// with Long.parseLong.
			if (tokenExpiration > 0)
				contentValues.put("accessTokenExpiration", KeyStoreHelper.encrypt(String.valueOf(tokenExpiration)));
			else contentValues.put("accessTokenExpiration", (String) null);

			// The refresh token is kept in the passWord column, so initServers returns it as the
			// server's password.
			if(refreshToken != null && !refreshToken.isEmpty()) contentValues.put("passWord", KeyStoreHelper.encrypt(refreshToken));
			else contentValues.put("passWord", (String) null);

			if(principalName != null && !principalName.isEmpty())  contentValues.put("principalName", KeyStoreHelper.encrypt(principalName));
			else contentValues.put("principalName", (String) null);

			if(adType != null && !adType.isEmpty())  contentValues.put("adType", KeyStoreHelper.encrypt(adType));
			else contentValues.put("adType", (String) null);

			// serverId is a long, so the clause holds only digits between the quotes.
			String where = "ID='" + serverId + "'";

			try {
				SQLiteDatabase db = DBAdapter.this.getWritableDatabase();
				db.update("Servers", contentValues, where, null);
				db.close();
			} catch (Exception e) {
				e.printStackTrace();
			}
		} catch (Exception ex) {
			Log.d("DBAdapter update serverInfo", "updateServerInfo Exception: "+ex.getMessage(), ex);

        }
    }

	/**
	 * Returns false when lastUpdateDate is empty; otherwise the table is emptied and one encrypted
	 * passage written, and the result reflects only that second statement.
	 */
	public final boolean saveGesturePassage(String passage) {
		boolean success = false;
		try {
			if (this.lastUpdateDate != null && !this.lastUpdateDate.equals("")) {
				execSql("DELETE FROM GesturePassage");
				success = execSql("REPLACE INTO GesturePassage (passage) VALUES('"
						+ KeyStoreHelper.encrypt(passage) + "')");
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return success;
	}

	/**
	 * Returns "" when row ID 1 does not exist or the query fails.
	 */
	public final String getConnectedUuid() {
		String uuid = "";
		Cursor cursor = null;
		try {
			String sql = "Select connected_uuid from ConnectedUUID where id=?";
			cursor = rawQuery2(sql, new String[] { "1" });
			if (cursor != null && cursor.getCount() > 0) {
				cursor.moveToFirst();
				uuid = cursor.getString(0);
			}
		} catch (Exception ex) {
			ex.printStackTrace();
			uuid = "";
		} finally {
			if (cursor != null)
				cursor.close();
		}
		return uuid;
	}

	/**
	 * Keeps a single value in row ID 1: updates it when present, otherwise inserts, and the first
	 * insert into a table never written before receives ID 1.
	 */
	public final void saveConnectedUuid(String uuid) {
		try {
			String sql = null;
			SQLiteDatabase db = DBAdapter.this.getWritableDatabase();
			ContentValues cv = new ContentValues();
			cv.put("connected_uuid", uuid);
			sql = "Select connected_uuid from ConnectedUUID where id=?";
			Cursor cursor = rawQuery2(sql, new String[] { "1" });
			if (cursor.getCount() > 0) {
				db.update("ConnectedUUID", cv, "id = ?", new String[] { "1" });
			} else {
				db.insert("ConnectedUUID", null, cv);
			}
			cursor.close();
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	/**
	 * Keyed on the current server's encrypted url and user name plus type; returns null when no
	 * row matches or StaticDatas.currentServer cannot be read.
	 */
	public final String getSiteIndex(String type) {
		String siteIndex = null;
		String sql = null;
		Cursor cursor = null;
		try {
			sql = "SELECT siteIndex FROM SiteChoice WHERE url=? AND userName=? AND type=?";
			cursor = rawQuery2(sql,
					new String[] { KeyStoreHelper.encrypt(StaticDatas.currentServer.url), KeyStoreHelper.encrypt(StaticDatas.currentServer.username), type });
			if (cursor != null && cursor.getCount() > 0)
				siteIndex = cursor.getString(0);
		} catch (Exception ex) {
			ex.printStackTrace();
			siteIndex = null;
		} finally {
			if (cursor != null)
				cursor.close();
		}
		return siteIndex;
	}

	/**
	 * Delete followed by insert keeps one SiteChoice row per url, user name and type; siteIndex
	 * and type are stored as plain text.
	 */
	public final void saveSiteChoice(String siteIndex, String type) {
		try {
			deleteRows("SiteChoice",
					new String[] { KeyStoreHelper.encrypt(StaticDatas.currentServer.url), KeyStoreHelper.encrypt(StaticDatas.currentServer.username), type },
					"url=? and userName=? and type=?");
			String sql = "Insert into SiteChoice (username, type, siteIndex, url) values ('"
					+ KeyStoreHelper.encrypt(StaticDatas.currentServer.username) + "','" + type + "','" + siteIndex + "','" + KeyStoreHelper.encrypt(StaticDatas.currentServer.url) + "');";
			execSql(sql);
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	/**
	 * Defaults are filled first and overwritten when a stored row exists for reportNumber.
	 */
	public final KTReportPreferences getReportPreferences(int reportNumber, FragmentActivity activity) {
		KTReportPreferences reportPref = new KTReportPreferences();
		reportPref.number = Integer.toString(reportNumber);
		reportPref.fromDate = "0";
		reportPref.title = activity.getResources().getString(2131755053);
		reportPref.filter = "01";
		// sortOrder carries the e-mail text: a default e-mail X becomes "X, ", and an unset
		// default gives "".
		if (StaticDatas.defaultEmail == null || StaticDatas.defaultEmail.equals(""))
			reportPref.sortOrder = "";
		else
			reportPref.sortOrder = StaticDatas.defaultEmail + ", ";
		reportPref.format = "EXCEL";
		reportPref.destination = "0";
		Cursor cursor = null;
		try {
			// Columns map as number, PKDATA to fromDate, title, mode to filter, email to sortOrder
			// after decryption, format, and isCardUse to destination; saveReportPreferences writes
			// the same mapping.
			String sql = "SELECT * FROM Reports WHERE number=?";
			cursor = rawQuery2(sql, new String[] { String.valueOf(reportNumber) });
			if (cursor != null && cursor.getCount() > 0) {
				reportPref.number = cursor.getString(0);
				reportPref.fromDate = cursor.getString(1);
				reportPref.title = cursor.getString(2);
				reportPref.filter = cursor.getString(3);
				reportPref.sortOrder = KeyStoreHelper.decrypt(cursor.getString(4));
				reportPref.format = cursor.getString(5);
				reportPref.destination = cursor.getString(6);
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		} finally {
			if (cursor != null)
				cursor.close();
		}
		return reportPref;
	}

	public final void saveReportPreferences(KTReportPreferences pref) {
		try {
			// Deleting by number first keeps one row per report number.
			execSql("DELETE FROM Reports Where number='" + pref.number + "'");
			// Values are bound so that quotes in the title or e-mail cannot break the statement
			try {
				SQLiteDatabase db = this.getWritableDatabase();
				db.execSQL("REPLACE INTO Reports (number,PKDATA,title,mode,email,format,isCardUse) VALUES(?,?,?,?,?,?,?)",
						new Object[] { pref.number, pref.fromDate, pref.title, pref.filter,
								KeyStoreHelper.encrypt(pref.sortOrder), pref.format, pref.destination });
				db.close();
			} catch (Exception ex) {
				ex.printStackTrace();
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	/**
	 * Keeps one DoorsHome row per current user name and url: the old row is deleted, then the name
	 * is inserted as plain text next to the encrypted keys.
	 */
	public static void saveDoorsHome(String doorsHome) {
		try {
			StaticDatas.dbAdapter.deleteRows("DoorsHome",
					new String[]{KeyStoreHelper.encrypt(StaticDatas.currentServer.username), KeyStoreHelper.encrypt(StaticDatas.currentServer.url)},
					"username = ? AND url = ?");
			ContentValues initialValues = new ContentValues();
			initialValues.put("name", doorsHome);
			initialValues.put("username", KeyStoreHelper.encrypt(StaticDatas.currentServer.username));
			initialValues.put("url", KeyStoreHelper.encrypt(StaticDatas.currentServer.url));
			StaticDatas.dbAdapter.insertRow("DoorsHome", initialValues);
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	/**
	 * Returns the stored name for the current server, or null when none matches or the lookup
	 * fails.
	 */
	public static String getDoorsHome() {
		String name = null;
		Cursor cursor = null;
		try {
			// The selection embeds the encrypted values, so it matches only when encryption
			// reproduces the text saveDoorsHome stored.
			String sel = "username = '"
					+ KeyStoreHelper.encrypt(StaticDatas.currentServer.username) + "' AND url = '" + KeyStoreHelper.encrypt(StaticDatas.currentServer.url) + "'";
			cursor = StaticDatas.dbAdapter.queryTable(true, "DoorsHome",
					new String[] { "name" }, sel, null);
			if (cursor != null && cursor.getCount() > 0)
				name = cursor.getString(0);
		} catch (Exception ex) {
			ex.printStackTrace();
			name = null;
		} finally {
			if (cursor != null)
				cursor.close();
		}
		return name;
	}

	/**
	 * Same replace-then-insert pattern as saveDoorsHome, for the ReportsHome table.
	 */
	public static void saveReportsHome(String reportsHome) {
		try {
			StaticDatas.dbAdapter.deleteRows("ReportsHome",
					new String[]{KeyStoreHelper.encrypt(StaticDatas.currentServer.username), KeyStoreHelper.encrypt(StaticDatas.currentServer.url)},
					"username = ? AND url = ?");
			ContentValues initialValues = new ContentValues();
			initialValues.put("name", reportsHome);
			initialValues.put("username", KeyStoreHelper.encrypt(StaticDatas.currentServer.username));
			initialValues.put("url", KeyStoreHelper.encrypt(StaticDatas.currentServer.url));

			StaticDatas.dbAdapter.insertRow("ReportsHome", initialValues);
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	/**
	 * Same lookup as getDoorsHome on ReportsHome, with an extra check that the cursor has a
	 * column.
	 */
	public static String getReportsHome() {
		String name = null;
		Cursor cursor = null;
		try {
			String sel = "username = '"
					+ KeyStoreHelper.encrypt(StaticDatas.currentServer.username) + "' AND url = '" + KeyStoreHelper.encrypt(StaticDatas.currentServer.url) + "'";
			cursor = StaticDatas.dbAdapter.queryTable(true, "ReportsHome",
					new String[] { "name" }, sel, null);
			if (cursor != null && cursor.getCount() > 0
					&& cursor.getColumnCount() > 0)
				name = cursor.getString(0);
		} catch (Exception ex) {
			ex.printStackTrace();
			name = null;
		} finally {
			if (cursor != null)
				cursor.close();
		}
		return name;
	}

	/**
	 * Same replace-then-insert pattern as saveDoorsHome, for VideoHome.
	 */
	public static void saveVideoHome(String videoHome) {
		try {
			StaticDatas.dbAdapter.deleteRows("VideoHome",
					new String[]{KeyStoreHelper.encrypt(StaticDatas.currentServer.username), KeyStoreHelper.encrypt(StaticDatas.currentServer.url)},
					"username = ? AND url = ?");
			ContentValues initialValues = new ContentValues();
			initialValues.put("name", videoHome);
			initialValues.put("username", KeyStoreHelper.encrypt(StaticDatas.currentServer.username));
			initialValues.put("url", KeyStoreHelper.encrypt(StaticDatas.currentServer.url));
			StaticDatas.dbAdapter.insertRow("VideoHome", initialValues);
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	/**
	 * Same lookup as getDoorsHome on VideoHome; null when no row matches.
	 */
	public static String getVideoHome() {
		String name = null;
		Cursor cursor = null;
		try {
			String sel = "username = '"
					+ KeyStoreHelper.encrypt(StaticDatas.currentServer.username) + "' AND url = '" + KeyStoreHelper.encrypt(StaticDatas.currentServer.url) + "'";
			cursor = StaticDatas.dbAdapter
					.queryTable(true, "VideoHome", new String[] { "name" },
							sel, null);
			if (cursor != null && cursor.getCount() > 0)
				name = cursor.getString(0);
		} catch (Exception ex) {
			ex.printStackTrace();
			name = null;
		} finally {
			if (cursor != null)
				cursor.close();
		}
		return name;
	}

	/**
	 * Same replace-then-insert pattern as saveDoorsHome, for VideoHomeTitle.
	 */
	public static void saveVideoHomeTitle(String videoHomeTitle) {
		try {
			StaticDatas.dbAdapter.deleteRows("VideoHomeTitle",
					new String[]{KeyStoreHelper.encrypt(StaticDatas.currentServer.username), KeyStoreHelper.encrypt(StaticDatas.currentServer.url)},
					"username = ? AND url = ?");
			ContentValues initialValues = new ContentValues();
			initialValues.put("name", videoHomeTitle);
			initialValues.put("username", KeyStoreHelper.encrypt(StaticDatas.currentServer.username));
			initialValues.put("url", KeyStoreHelper.encrypt(StaticDatas.currentServer.url));

			StaticDatas.dbAdapter.insertRow("VideoHomeTitle", initialValues);
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	/**
	 * Unlike the other home lookups, returns "" rather than null when nothing is found or the
	 * lookup fails.
	 */
	public static String getVideoHomeTitle() {
		String name = "";
		Cursor cursor = null;
		try {
			String sel = "username = '"
					+ KeyStoreHelper.encrypt(StaticDatas.currentServer.username) + "' AND url = '" + KeyStoreHelper.encrypt(StaticDatas.currentServer.url) + "'";
			cursor = StaticDatas.dbAdapter.queryTable(true, "VideoHomeTitle",
					new String[] { "name" }, sel, null);

			if (cursor != null && cursor.getCount() > 0)
				name = cursor.getString(0);
		} catch (Exception ex) {
			ex.printStackTrace();
			name = "";
		} finally {
			if (cursor != null)
				cursor.close();
		}
		return name;
	}

	/**
	 * Same lookup as getReportsHome on IntrusionHome, returning null when no row matches.
	 */
	public static String getIntrusionHome() {
		String name = null;
		Cursor cursor = null;
		try {
			String sel = "username = '"
					+ KeyStoreHelper.encrypt(StaticDatas.currentServer.username) + "' AND url = '" + KeyStoreHelper.encrypt(StaticDatas.currentServer.url) + "'";
			cursor = StaticDatas.dbAdapter.queryTable(true, "IntrusionHome",
					new String[] { "name" }, sel, null);
			if (cursor != null && cursor.getCount() > 0
					&& cursor.getColumnCount() > 0)
				name = cursor.getString(0);
		} catch (Exception ex) {
			ex.printStackTrace();
			name = null;
		} finally {
			if (cursor != null)
				cursor.close();
		}
		return name;
	}
}
