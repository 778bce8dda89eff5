#!/bin/sh
# Part of the backend stand-in: makes the TLS key pair (server.p12) and the truststore (trust.p12)
# for every DNS name in stubs/hosts. Run from anywhere; password "fenrazo".
set -e
cd "$(dirname "$0")"
SAN=$(grep -v '^#' ../hosts | awk 'NF>1{print "dns:"$2}' | sort -u | paste -sd, -),ip:127.0.0.1
rm -f server.p12 trust.p12 server.cer
keytool -genkeypair -alias server -keyalg RSA -keysize 2048 -validity 3650 \
	-dname "CN=api.service.example, O=FenraZo" -ext "SAN=$SAN" \
	-storetype PKCS12 -keystore server.p12 -storepass fenrazo -keypass fenrazo
keytool -exportcert -alias server -keystore server.p12 -storepass fenrazo -file server.cer
keytool -importcert -noprompt -alias server -file server.cer \
	-storetype PKCS12 -keystore trust.p12 -storepass fenrazo
rm -f server.cer
