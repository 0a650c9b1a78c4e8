package com.brirador.italic1.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.time.Instant;

/**
 * The app's SQLite database: the readings (Pressure, Steps, Heartrate), the chart settings
 * (Settings2) and the install gate (Delay, NoDelay). Creating it writes one Settings2 row and the
 * first Delay row, whose timestamp is the install time.
 */
public class DatabaseHelper extends SQLiteOpenHelper {
    private static final String DATABASE_NAME = "italic1.db";
    private static final int DATABASE_VERSION = 1;

    public DatabaseHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // pressure holds whole mm, which PressureActivity parses with Integer.parseInt.
        db.execSQL("CREATE TABLE Pressure (_id INTEGER PRIMARY KEY AUTOINCREMENT, "
                + "pressurehpa REAL, timestamp INTEGER, date TEXT, pressure INTEGER)");
        db.execSQL("CREATE TABLE Steps (_id INTEGER PRIMARY KEY AUTOINCREMENT, hours INTEGER, "
                + "days INTEGER, timestamp INTEGER, date INTEGER, fullsteps INTEGER, steps INTEGER)");
        db.execSQL("CREATE TABLE Heartrate (_id INTEGER PRIMARY KEY AUTOINCREMENT, "
                + "heartrate INTEGER)");
        db.execSQL("CREATE TABLE Settings2 (_id INTEGER PRIMARY KEY AUTOINCREMENT, "
                + "ticpro3 INTEGER)");
        db.execSQL("CREATE TABLE Delay (_id INTEGER PRIMARY KEY AUTOINCREMENT, timestamp INTEGER)");
        db.execSQL("CREATE TABLE NoDelay (_id INTEGER PRIMARY KEY AUTOINCREMENT, nodelay INTEGER)");
        db.execSQL("INSERT INTO Settings2 (ticpro3) VALUES (?)", new Object[] {0});
        db.execSQL("INSERT INTO Delay (timestamp) VALUES (?)",
                new Object[] {Instant.now().getEpochSecond()});
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }
}
