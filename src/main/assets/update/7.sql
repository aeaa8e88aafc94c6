INSERT INTO marken (ID, bildname, alternative, isGeloest, letzteEingabe, score, wiki, wikide, level) VALUES (345, 'braiplel', 'Braiplel', 0, '', 100, 'Braiplel', 'Braiplel', 2);
INSERT INTO tips (logoid, tipnr, used, tip_de, tip_en) VALUES (345, 1, 0, 'Beginnt mit "B".', 'Starts with "B".');
INSERT INTO tips (logoid, tipnr, used, tip_de, tip_en) VALUES (345, 2, 0, 'Hat 8 Buchstaben.', 'Has 8 letters.');
INSERT INTO marken (ID, bildname, alternative, isGeloest, letzteEingabe, score, wiki, wikide, level) VALUES (346, 'staibrern', 'Staibrern', 0, '', 100, 'Staibrern', 'Staibrern', 6);
INSERT INTO tips (logoid, tipnr, used, tip_de, tip_en) VALUES (346, 1, 0, 'Beginnt mit "S".', 'Starts with "S".');
INSERT INTO tips (logoid, tipnr, used, tip_de, tip_en) VALUES (346, 2, 0, 'Hat 9 Buchstaben.', 'Has 9 letters.');
INSERT INTO marken (ID, bildname, alternative, isGeloest, letzteEingabe, score, wiki, wikide, level) VALUES (347, 'ferek', 'Ferek', 0, '', 100, '', '', 10);
INSERT INTO tips (logoid, tipnr, used, tip_de, tip_en) VALUES (347, 1, 0, 'Beginnt mit "F".', 'Starts with "F".');
INSERT INTO tips (logoid, tipnr, used, tip_de, tip_en) VALUES (347, 2, 0, 'Hat 5 Buchstaben.', 'Has 5 letters.');
