INSERT INTO marken (ID, bildname, alternative, isGeloest, letzteEingabe, score, wiki, wikide, level) VALUES (348, 'truzhailt', 'Truzhailt|Tru zhailt', 0, '', 100, 'Truzhailt', '', 3);
INSERT INTO tips (logoid, tipnr, used, tip_de, tip_en) VALUES (348, 1, 0, 'Beginnt mit "T".', 'Starts with "T".');
INSERT INTO tips (logoid, tipnr, used, tip_de, tip_en) VALUES (348, 2, 0, 'Hat 9 Buchstaben.', 'Has 9 letters.');
INSERT INTO marken (ID, bildname, alternative, isGeloest, letzteEingabe, score, wiki, wikide, level) VALUES (349, 'tubreurn', 'Tubreurn', 0, '', 100, 'Tubreurn', '', 7);
INSERT INTO tips (logoid, tipnr, used, tip_de, tip_en) VALUES (349, 1, 0, 'Beginnt mit "T".', 'Starts with "T".');
INSERT INTO tips (logoid, tipnr, used, tip_de, tip_en) VALUES (349, 2, 0, 'Hat 8 Buchstaben.', 'Has 8 letters.');
INSERT INTO marken (ID, bildname, alternative, isGeloest, letzteEingabe, score, wiki, wikide, level) VALUES (350, 'dyvys', 'Dyvys|Dyvyss', 0, '', 100, '', 'Dyvys', 11);
INSERT INTO tips (logoid, tipnr, used, tip_de, tip_en) VALUES (350, 1, 0, 'Beginnt mit "D".', 'Starts with "D".');
INSERT INTO tips (logoid, tipnr, used, tip_de, tip_en) VALUES (350, 2, 0, 'Hat 5 Buchstaben.', 'Has 5 letters.');
