#!/bin/bash
# Compiles src/main/res (and src/main/assets) with Debian's aapt into target/resources.ap_.
# Every resource that exists is pinned to the id the checked-in R.java gives it, and the build
# fails when an id aapt assigns differs from R.java.
set -e
cd "$(dirname "$0")/../.."
R=src/main/java/com/ralsavan/ui/R.java
GEN=target/generated-res
rm -rf $GEN target/r
mkdir -p $GEN/values target/r/java

# "type name id" for every entry of R.java
ids() { awk '/static final class/ {t=$5} /static final int/ {gsub(/[=;]/," "); print t, $5, $6}' "$1" | sort; }
ids $R > target/r/ids.txt

# "type name" of every resource in src/main/res
{
	for f in src/main/res/*/*; do
		d=$(basename "$(dirname "$f")"); b=$(basename "$f")
		case $d in values*) ;; *) echo "${d%%-*} ${b%%.*}";; esac
	done
	cat src/main/res/values*/*.xml 2>/dev/null | grep -oE '<[a-z-]+( type="[a-z]+")? name="[^"]+"' |
		sed -E 's/<item type="([a-z]+)"/\1/; s/<(string|integer)-array/array/; s/<//; s/ name="/ /; s/"$//' | grep -v '^item '
} | sort -u > target/r/present.txt

{
	echo '<?xml version="1.0" encoding="utf-8"?>'; echo '<resources>'
	awk '$1 == "id" {print "  <item type=\"id\" name=\"" $2 "\"/>"}' target/r/ids.txt
	awk 'NR == FNR {id[$1 " " $2] = $3; next}
		$1 != "id" {n = $2; gsub(/\./, "_", n); k = $1 " " n; if (k in id) print "  <public type=\"" $1 "\" name=\"" $2 "\" id=\"" id[k] "\"/>"}' \
		target/r/ids.txt target/r/present.txt
	awk '$1 == "id" {print "  <public type=\"id\" name=\"" $2 "\" id=\"" $3 "\"/>"}' target/r/ids.txt
	echo '</resources>'
} > $GEN/values/public.xml

ASSETS=(); [ -d src/main/assets ] && ASSETS=(-A src/main/assets)
aapt package -f --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res -S $GEN "${ASSETS[@]}" \
	-I /usr/share/android-framework-res/framework-res.apk -F target/resources.ap_ -J target/r/java

BAD=$(ids target/r/java/R.java | comm -23 - target/r/ids.txt)
if [ -n "$BAD" ]; then
	echo "aapt.sh: these resources are not in R.java or have another id there:"; echo "$BAD"; exit 1
fi
