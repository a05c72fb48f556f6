#!/bin/sh
# Starts the stand-in proxy (stubs/) on this console with the built plugin in run/plugins; the
# plugin's config points at MariaDB and at the profile API stand-in on 127.0.0.1:28080.
set -e
cd "$(dirname "$0")"
mkdir -p run/plugins/Velnomex
cp target/velnomex-1.0.jar run/plugins/
[ -f run/plugins/Velnomex/config.yml ] || sed -e 's#https://api.mojang.com/#http://127.0.0.1:28080/#' \
	-e 's#https://sessionserver.mojang.com/#http://127.0.0.1:28080/#' src/main/resources/config.yml > run/plugins/Velnomex/config.yml
exec java -Dprofileapi.port=28080 -cp "stubs/target/proxy-stubs-1.0.jar:stubs/target/lib/*" net.md_5.bungee.BungeeCord run
