#!/usr/bin/env bash
# Makes what runs need to reach the stand-in of the maker's web API (stubs/server), called by exec-maven-plugin at
# generate-test-resources with the build directory:
#   <build>/standin/keystore.jks    the stand-in's self-signed certificate for every host the app calls (+ ip 127.0.0.1);
#   <build>/standin/truststore.jks  that certificate alone, given to runs as javax.net.ssl.trustStore;
#   <build>/standin/hosts           every one of those hosts mapped to 127.0.0.1, given to runs as jdk.net.hosts.file.
# Store password: changeit. Nothing is remade while the three files exist and the host list is unchanged.
set -euo pipefail
ROOT=$(cd "$(dirname "$0")/.." && pwd)
BD=${1:-$ROOT/target}
OUT="$BD/standin"
PASS=changeit

# Every host the code calls: plain URLs, base64 ones (cookbookapp.in, cookbookrecipes.in, test.cookbookrecipes.in,
# lily.ria.rocks, cookbook.ai), image hosts, the pages WebViews load, and the article feeds of the string resources.
# The servings scaler's fixed IP (52.91.243.194) can't be mapped: the app's setting points it at the stand-in.
HOSTS=(cookbookapp.in cookbookrecipes.in test.cookbookrecipes.in lily.ria.rocks cookbook.ai
  api.example recipes-api.example plans.example recipes.example premium.example food-api.example service.example
  articles.example reader.example readerhost.example links.example offers.example assistant.example ai-recipes.example
  app.example deeplink.example recipeapp.example recipes-app.example recipes-host.example redirect.example portal.example
  maker.example mealapp.example tutorials.example share.example foodsite.example media.foodsite.example
  images.example media.example www.media.example cdn.example assets.example www.app-host.example www.recipebox.example)

mkdir -p "$OUT"
hosts_text=$(printf '127.0.0.1 localhost %s\n::1 localhost\n' "$(hostname)"; printf '127.0.0.1 %s\n' "${HOSTS[@]}")
if [ -f "$OUT/keystore.jks" ] && [ -f "$OUT/truststore.jks" ] && [ "$(cat "$OUT/hosts" 2>/dev/null)" = "$hosts_text" ]; then
  exit 0
fi

rm -f "$OUT/keystore.jks" "$OUT/truststore.jks" "$OUT/standin.cer" "$OUT/hosts"
san=$(printf 'dns:%s,' "${HOSTS[@]}")ip:127.0.0.1
run() { # keytool, quiet unless it fails
  local log
  if ! log=$("$@" 2>&1); then echo "$log" >&2; exit 1; fi
}
run keytool -genkeypair -alias standin -keyalg RSA -keysize 2048 -validity 3650 \
  -dname "CN=cookbookapp.in, OU=API stand-in, O=arabicrecipes tests" -ext "SAN=$san" \
  -storetype JKS -keystore "$OUT/keystore.jks" -storepass "$PASS" -keypass "$PASS"
run keytool -exportcert -alias standin -keystore "$OUT/keystore.jks" -storepass "$PASS" -file "$OUT/standin.cer"
run keytool -importcert -noprompt -alias standin -file "$OUT/standin.cer" \
  -storetype JKS -keystore "$OUT/truststore.jks" -storepass "$PASS"
rm -f "$OUT/standin.cer"
printf '%s\n' "$hosts_text" > "$OUT/hosts"
