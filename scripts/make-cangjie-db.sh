#!/usr/bin/env bash
# Makes src/main/assets/cangjie.db from the public-domain table in Debian's libcangjie2-data
# (apt-get install libcangjie2-data sqlite3). Tables cj3 and cj5 hold that table's version 3 and
# version 5 codes; character is the value CangjieDatabase.queryCodes looks a character up by,
# its UTF-16 value times 3, so only characters that fit one Java char are taken.
set -euo pipefail
source=${1:-/usr/share/libcangjie/cangjie.db}
out="$(dirname "$0")/../src/main/assets/cangjie.db"
rm -f "$out"
sqlite3 -bail "$out" <<SQL
ATTACH '$source' AS source;
CREATE TABLE cj3 (character INTEGER, code TEXT);
CREATE TABLE cj5 (character INTEGER, code TEXT);
INSERT INTO cj3 SELECT unicode(chchar) * 3, code FROM source.chars JOIN source.codes USING (char_index)
    WHERE version = 3 AND length(chchar) = 1 AND unicode(chchar) < 65536 ORDER BY codes.rowid;
INSERT INTO cj5 SELECT unicode(chchar) * 3, code FROM source.chars JOIN source.codes USING (char_index)
    WHERE version = 5 AND length(chchar) = 1 AND unicode(chchar) < 65536 ORDER BY codes.rowid;
CREATE INDEX cj3_character ON cj3 (character);
CREATE INDEX cj5_character ON cj5 (character);
SQL
sqlite3 "$out" VACUUM
