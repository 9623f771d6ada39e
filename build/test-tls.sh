#!/usr/bin/env bash
# Test step, run by Maven in generate-test-resources: makes a self-signed certificate for every host name in
# src/test/resources/hosts, as target/tls/standin.p12 (key, for the stand-in servers) and
# target/tls/truststore.p12 (the certificate, trusted by the tests' JVM). Password: changeit.
set -euo pipefail
cd "$(dirname "$0")/.."
H=src/test/resources/hosts; D=target/tls
[ -f "$D/truststore.p12" ] && [ "$D/truststore.p12" -nt "$H" ] && exit 0
rm -rf "$D"; mkdir -p "$D"
san=$(grep -v '^#' "$H" | awk '{ for (i = 2; i <= NF; i++) printf "%sdns:%s", (n++ ? "," : ""), $i }')
keytool -genkeypair -alias standin -keyalg RSA -keysize 2048 -validity 3650 -dname CN=standin -ext "SAN=$san" \
  -keystore "$D/standin.p12" -storetype PKCS12 -storepass changeit -noprompt >/dev/null 2>&1
keytool -exportcert -alias standin -keystore "$D/standin.p12" -storepass changeit -file "$D/standin.crt" >/dev/null 2>&1
keytool -importcert -alias standin -file "$D/standin.crt" -keystore "$D/truststore.p12" -storetype PKCS12 \
  -storepass changeit -noprompt >/dev/null 2>&1
