CREATE TABLE categories (
	_caid INTEGER PRIMARY KEY,
	ca_name TEXT NOT NULL,
	ca_description TEXT,
	ca_image TEXT
);
CREATE TABLE posts (
	_poid INTEGER PRIMARY KEY,
	po_category INTEGER NOT NULL REFERENCES categories(_caid),
	po_name TEXT,
	po_description TEXT,
	po_note TEXT,
	po_image TEXT,
	po_language TEXT,
	po_favorite INTEGER NOT NULL DEFAULT 0,
	po_share INTEGER NOT NULL DEFAULT 0,
	po_visits INTEGER NOT NULL DEFAULT 0
);
INSERT INTO categories VALUES (1, 'Proverbes', 'La sagesse des anciens', 'proverbes.png');
INSERT INTO categories VALUES (2, 'Citations', 'Des mots qui restent', NULL);
INSERT INTO categories VALUES (3, 'Poèmes', 'Quelques vers', NULL);
INSERT INTO posts (_poid, po_category, po_name, po_description, po_note, po_image, po_language) VALUES (1, 1, 'Patience', 'Petit à petit, l''oiseau fait son nid.', 'Se dit d''un travail mené avec patience.', 'oiseau.png', 'fr');
INSERT INTO posts (_poid, po_category, po_name, po_description, po_note, po_image, po_language) VALUES (2, 1, NULL, 'Il ne faut pas vendre la peau de l''ours avant de l''avoir tué.', NULL, NULL, 'fr');
INSERT INTO posts (_poid, po_category, po_name, po_description, po_note, po_image, po_language) VALUES (3, 1, 'Prudence', 'Qui va lentement va sûrement.', NULL, NULL, NULL);
INSERT INTO posts (_poid, po_category, po_name, po_description, po_note, po_image, po_language) VALUES (4, 2, 'Le doute', 'Le doute est le commencement de la sagesse.', NULL, NULL, 'fr');
INSERT INTO posts (_poid, po_category, po_name, po_description, po_note, po_image, po_language) VALUES (5, 2, 'Audace', 'La fortune sourit aux audacieux.', '', NULL, 'fr');
INSERT INTO posts (_poid, po_category, po_name, po_description, po_note, po_image, po_language) VALUES (6, 3, 'Automne', 'Les feuilles tombent une à une sur le chemin.', NULL, NULL, NULL);
INSERT INTO posts (_poid, po_category, po_name, po_description, po_note, po_image, po_language) VALUES (7, 3, 'La mer', 'La mer revient toujours au rivage.', NULL, NULL, 'fr');
