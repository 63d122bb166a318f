-- Schema for loading validated D110 declarations (PostgreSQL): the tables and the three functions
-- that zalrevia.v0.DbAccessImpl calls. Each function gives a text and a status, then takes the
-- attributes in the order DbAccessImpl sets them, as the raw strings read from the file.
CREATE SCHEMA d110_loader;

CREATE TABLE d110_loader.declaratie (
    id serial PRIMARY KEY,
    luna varchar, an varchar, d_rec varchar, d_temei varchar, iban varchar, banca varchar,
    nume_declar varchar, prenume_declar varchar, functie_declar varchar, cif varchar, den varchar,
    adresa varchar, telefon varchar, fax varchar, mail varchar, totalplata_a varchar,
    d_declaratie integer
);

CREATE TABLE d110_loader.obligatie (
    id serial PRIMARY KEY,
    id_declaratie integer NOT NULL REFERENCES d110_loader.declaratie,
    cod_oblig varchar, cod_bugetar varchar, scadenta varchar, nr_evid varchar,
    suma_dat varchar, suma_rest varchar, dif_plata varchar, dif_rest varchar
);

CREATE FUNCTION d110_loader.insert_D110(OUT rezultat varchar, OUT status integer,
        luna varchar, an varchar, d_rec varchar, d_temei varchar, iban varchar, banca varchar,
        nume_declar varchar, prenume_declar varchar, functie_declar varchar, cif varchar, den varchar,
        adresa varchar, telefon varchar, fax varchar, mail varchar, totalplata_a varchar) AS $$
    INSERT INTO d110_loader.declaratie (luna, an, d_rec, d_temei, iban, banca, nume_declar, prenume_declar,
            functie_declar, cif, den, adresa, telefon, fax, mail, totalplata_a)
        VALUES ($1, $2, $3, $4, $5, $6, $7, $8, $9, $10, $11, $12, $13, $14, $15, $16)
        RETURNING 'declaratie ' || id || ' inserata', 0;
$$ LANGUAGE sql;

-- the obligation belongs to the declaration inserted last on this connection
CREATE FUNCTION d110_loader.insert_obligatie(OUT rezultat varchar, OUT status integer,
        cod_oblig varchar, cod_bugetar varchar, scadenta varchar, nr_evid varchar,
        suma_dat varchar, suma_rest varchar, dif_plata varchar, dif_rest varchar) AS $$
    INSERT INTO d110_loader.obligatie (id_declaratie, cod_oblig, cod_bugetar, scadenta, nr_evid,
            suma_dat, suma_rest, dif_plata, dif_rest)
        VALUES (currval('d110_loader.declaratie_id_seq'), $1, $2, $3, $4, $5, $6, $7, $8)
        RETURNING 'obligatie ' || $1 || ' inserata', 0;
$$ LANGUAGE sql;

CREATE FUNCTION d110_loader.end_declaratie(OUT rezultat varchar, OUT status integer,
        d_declaratie integer) AS $$
    UPDATE d110_loader.declaratie SET d_declaratie = $1
        WHERE id = currval('d110_loader.declaratie_id_seq')
        RETURNING 'declaratie ' || id || ' finalizata', 0;
$$ LANGUAGE sql;
