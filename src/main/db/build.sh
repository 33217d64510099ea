#!/bin/sh
# Builds src/main/res/raw/ibaduk_db from ibaduk_db.sql: the same bytes every time.
set -e
cd "$(dirname "$0")"
tmp=$(mktemp -d)
sqlite3 "$tmp/ibaduk.db" < ibaduk_db.sql
touch -d 2020-01-01T00:00:00Z "$tmp/ibaduk.db"
(cd "$tmp" && TZ=UTC zip -X -q ibaduk_db.zip ibaduk.db)
mv "$tmp/ibaduk_db.zip" ../res/raw/ibaduk_db
rm -rf "$tmp"
