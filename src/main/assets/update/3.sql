INSERT INTO marken (ID, bildname, alternative, isGeloest, letzteEingabe, score, wiki, wikide, level) VALUES (335, 'suryr', 'Suryr', 0, '', 100, '', 'Suryr', 5);
INSERT INTO tips (logoid, tipnr, used, tip_de, tip_en) VALUES (335, 1, 0, 'Beginnt mit "S".', 'Starts with "S".');
INSERT INTO tips (logoid, tipnr, used, tip_de, tip_en) VALUES (335, 2, 0, 'Hat 5 Buchstaben.', 'Has 5 letters.');
INSERT INTO marken (ID, bildname, alternative, isGeloest, letzteEingabe, score, wiki, wikide, level) VALUES (336, 'nifim', 'Nifim|Nif im|Nifims', 0, '', 100, 'Nifim', 'Nifim', 6);
INSERT INTO tips (logoid, tipnr, used, tip_de, tip_en) VALUES (336, 1, 0, 'Beginnt mit "N".', 'Starts with "N".');
INSERT INTO tips (logoid, tipnr, used, tip_de, tip_en) VALUES (336, 2, 0, 'Hat 5 Buchstaben.', 'Has 5 letters.');
INSERT INTO marken (ID, bildname, alternative, isGeloest, letzteEingabe, score, wiki, wikide, level) VALUES (337, 'faidyk', 'Faidyk', 0, '', 100, 'Faidyk', '', 7);
INSERT INTO tips (logoid, tipnr, used, tip_de, tip_en) VALUES (337, 1, 0, 'Beginnt mit "F".', 'Starts with "F".');
INSERT INTO tips (logoid, tipnr, used, tip_de, tip_en) VALUES (337, 2, 0, 'Hat 6 Buchstaben.', 'Has 6 letters.');
