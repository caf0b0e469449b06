#!/usr/bin/env bash
# Makes the stand-in servers' self-signed certificate (subjectAltName: every name in stubs/hosts) and the trust stores.
# Output under target/certs: server.p12 (key + cert for StandInServers), standin.crt (PEM), truststore.p12, truststore.jks.
# Keeps existing files unless FORCE=1 or stubs/hosts is newer. Maven runs it at generate-test-resources.
set -euo pipefail
cd "$(dirname "$0")/.."
OUT=target/certs
PASS=${STOREPASS:-changeit}
SAN=$(awk '!/^#/ && NF > 1 { for (i = 2; i <= NF; i++) printf "dns:%s,", $i }' stubs/hosts)ip:127.0.0.1
if [ -z "${FORCE:-}" ] && [ -f "$OUT/truststore.p12" ] && [ -f "$OUT/truststore.jks" ] && [ "$OUT/server.p12" -nt stubs/hosts ]; then
  echo "certs exist in $OUT (FORCE=1 to remake)"; exit 0
fi
rm -rf "$OUT"; mkdir -p "$OUT"
keytool -genkeypair -alias standin -keyalg RSA -keysize 2048 -validity 3650 \
  -dname "CN=local stand-in" -ext "SAN=$SAN" \
  -keystore "$OUT/server.p12" -storetype PKCS12 -storepass "$PASS" -keypass "$PASS" >/dev/null 2>&1
keytool -exportcert -rfc -alias standin -keystore "$OUT/server.p12" -storepass "$PASS" \
  -file "$OUT/standin.crt" >/dev/null 2>&1
for t in PKCS12:p12 JKS:jks; do
  keytool -importcert -noprompt -alias standin -file "$OUT/standin.crt" \
    -keystore "$OUT/truststore.${t#*:}" -storetype "${t%:*}" -storepass "$PASS" >/dev/null 2>&1
done
echo "made $OUT: $(ls "$OUT" | tr '\n' ' ')"
