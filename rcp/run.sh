#!/usr/bin/env bash
# Starts the vass plug-in (bundle zaltetor, application zaltetor.application) in the Eclipse RCP
# workbench from what the build assembles in target/rcp (`mvn process-classes`): the host's bundles
# in plugins/, the batik bundle folder and the plug-in's folder. Needs an X display (xvfb-run -a).
# Further bundle paths given as arguments are installed and started with the rest.
set -euo pipefail
R=$(cd "$(dirname "$0")/.." && pwd)/target/rcp
P=$R/plugins
[ -d "$R/zaltetor/com" ] || { echo "run 'mvn process-classes' first" >&2; exit 1; }
bundles=""
for f in "$P"/*.jar "$R/batik" "$R/zaltetor" "$@"; do
  f=$(realpath "$f")
  case $(basename "$f") in
    org.eclipse.osgi-*|org.eclipse.equinox.launcher-*) continue ;;
    org.eclipse.equinox.common-*|org.apache.felix.scr-*|org.eclipse.equinox.event-*) s=@2:start ;;
    org.eclipse.core.runtime-*) s=@start ;;
    *) s="" ;;
  esac
  bundles="$bundles${bundles:+,}reference:file:$f$s"
done
rm -rf "$R/configuration"
mkdir -p "$R/configuration"
cat > "$R/configuration/config.ini" <<INI
osgi.bundles=$bundles
osgi.bundles.defaultStartLevel=4
eclipse.application=zaltetor.application
INI
exec java -Dosgi.framework=file:$(ls "$P"/org.eclipse.osgi-*.jar) -jar "$P"/org.eclipse.equinox.launcher-*.jar \
  -install "$R" -configuration "$R/configuration" -data "$R/workspace" -consoleLog
