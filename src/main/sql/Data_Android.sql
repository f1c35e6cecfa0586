-- Schema of Data_Android.db (version 5), the columns LearnDatabase reads and writes.
-- Build the shipped asset:  sqlite3 src/main/assets/Data_Android.db < src/main/sql/Data_Android.sql
-- getVersion reads column 1 of tabSettings, so Version must stay the second column.
CREATE TABLE tabSettings (
  _id INTEGER PRIMARY KEY,
  Version INTEGER NOT NULL,
  MinDesktopAppVersion INT DEFAULT 0,
  MinMobileAppVersion INT DEFAULT 0
);
CREATE TABLE tabUser (
  _id INTEGER PRIMARY KEY,
  Name TEXT NOT NULL,
  Pw TEXT,
  SpanLevel1 INTEGER, SpanLevel2 INTEGER, SpanLevel3 INTEGER, SpanLevel4 INTEGER, SpanLevel5 INTEGER,
  Admin INTEGER,
  MyFont TEXT NOT NULL,
  ComprimizeToMP3 INTEGER,
  Comparation INTEGER,
  UserIdMaster INTEGER NOT NULL DEFAULT -1,
  MainStorage INTEGER,
  Language TEXT
);
CREATE TABLE tabSubject (
  _id INTEGER PRIMARY KEY,
  Subject TEXT NOT NULL,
  User INTEGER,
  PublisherId INTEGER, SerialCode TEXT, ContentSerialCode TEXT, TransferFlag INTEGER,
  Icon BLOB
);
CREATE TABLE tabLesson (
  _id INTEGER PRIMARY KEY,
  Lesson TEXT NOT NULL,
  Subject INTEGER,
  AllowedExamDuration INT DEFAULT 0,
  LessonInfo TEXT DEFAULT ''
);
-- Dates are text 'yyyy-MM-dd HH:mm:ss'; Level 0 = stock, 1-5 learning, 6 learned; Reverse 0 = forward.
CREATE TABLE tabCard (
  _id INTEGER PRIMARY KEY,
  Lesson INTEGER,
  Question TEXT NOT NULL, Answer TEXT NOT NULL,
  OriginDate TEXT NOT NULL, LastDate TEXT NOT NULL, NextDate TEXT NOT NULL,
  Level INTEGER NOT NULL DEFAULT 0,
  Reverse INTEGER NOT NULL DEFAULT 0,
  rtfQuestion TEXT DEFAULT '', rtfAnswer TEXT DEFAULT '',
  ContentId TEXT,
  Repetition INTEGER DEFAULT 0, Uncorrect INTEGER DEFAULT 0,
  LicenceId TEXT,
  MediaFileQuestion TEXT NOT NULL DEFAULT '', MediaFileAnswer TEXT NOT NULL DEFAULT '',
  PictureFileQuestion TEXT NOT NULL DEFAULT '', PictureFileAnswer TEXT NOT NULL DEFAULT '',
  ModifycationDate TEXT,
  Additional TEXT DEFAULT '',
  htmlQuestion TEXT DEFAULT '', htmlAnswer TEXT DEFAULT '',
  AdditionalInfoQ TEXT DEFAULT '', AdditionalInfoA TEXT DEFAULT '',
  AdditionalInfo TEXT NOT NULL DEFAULT '',
  Bookmark INT DEFAULT 0
);
CREATE TABLE tabStatistic (
  _id INTEGER PRIMARY KEY,
  UserId INTEGER,
  StartTime TEXT, EndTime TEXT,
  StartTime2 TEXT DEFAULT '2000-01-01 01:00:00', EndTime2 TEXT DEFAULT '2000-01-01 01:00:00',
  LevelBeginAvg INTEGER, LevelEndAvg INTEGER,
  LearnDuration INTEGER,
  NumOfCardsLearned INTEGER, NumOfKnownCards INTEGER, NumOfWrongCards INTEGER,
  NewCards INTEGER, NewLessons INTEGER, NewSubjects INTEGER, LearnedSubjects INTEGER, LearnedLessons INTEGER,
  TestType INTEGER,
  NumOfRightCards INTEGER,
  AllowedExamDuration INT DEFAULT 0, IsExamDuration INT DEFAULT 0
);
-- Version 5 and MinMobileAppVersion 15 let MemoStep6Main's version checks pass.
INSERT INTO tabSettings (_id, Version, MinDesktopAppVersion, MinMobileAppVersion) VALUES (1, 5, 0, 15);
INSERT INTO tabUser (_id, Name, Pw, SpanLevel1, SpanLevel2, SpanLevel3, SpanLevel4, SpanLevel5, Admin, MyFont,
  ComprimizeToMP3, Comparation, UserIdMaster, MainStorage, Language)
  VALUES (1, 'Benutzer', '', 1, 3, 9, 27, 81, 1, 'Arial#11#0', 0, 0, -1, 0, 'de');
