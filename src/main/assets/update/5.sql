INSERT INTO marken (ID, bildname, alternative, isGeloest, letzteEingabe, score, wiki, wikide, level) VALUES (342, 'skaskoack', 'Skaskoack', 0, '', 100, 'Skaskoack', '', 1);
INSERT INTO tips (logoid, tipnr, used, tip_de, tip_en) VALUES (342, 1, 0, 'Beginnt mit "S".', 'Starts with "S".');
INSERT INTO tips (logoid, tipnr, used, tip_de, tip_en) VALUES (342, 2, 0, 'Hat 9 Buchstaben.', 'Has 9 letters.');
INSERT INTO marken (ID, bildname, alternative, isGeloest, letzteEingabe, score, wiki, wikide, level) VALUES (343, 'brilt', 'Brilt|Brilts', 0, '', 100, 'Brilt', '', 5);
INSERT INTO tips (logoid, tipnr, used, tip_de, tip_en) VALUES (343, 1, 0, 'Beginnt mit "B".', 'Starts with "B".');
INSERT INTO tips (logoid, tipnr, used, tip_de, tip_en) VALUES (343, 2, 0, 'Hat 5 Buchstaben.', 'Has 5 letters.');
INSERT INTO marken (ID, bildname, alternative, isGeloest, letzteEingabe, score, wiki, wikide, level) VALUES (344, 'bovirn', 'Bovirn|Bov irn', 0, '', 100, '', '', 9);
INSERT INTO tips (logoid, tipnr, used, tip_de, tip_en) VALUES (344, 1, 0, 'Beginnt mit "B".', 'Starts with "B".');
INSERT INTO tips (logoid, tipnr, used, tip_de, tip_en) VALUES (344, 2, 0, 'Hat 6 Buchstaben.', 'Has 6 letters.');
