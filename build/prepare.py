#!/usr/bin/env python3
"""Build step (generate-sources): what the Android Gradle plugin would do, for plain Maven.

1. Unpacks each AAR's classes.jar and libs/*.jar into <build>/classes (first copy wins; androidx first).
2. Copies each AAR's res (the com.android.support ones excepted), rewritten for aapt v1, and links it
   with src/main/res and stubs/res against Debian's framework-res.apk: R.java for the app, resources.ap_
   for Robolectric, and an R class for each library package holding the symbols of that library.
3. Lays out src/main/java and stubs/java, less the files named in the exclusion list (bar those a `!` line keeps),
   in <build>/src-filtered.
usage: prepare.py <build dir> <exclusion list>
"""
import fnmatch, glob, os, re, shutil, subprocess, sys, zipfile

ROOT = os.path.dirname(os.path.dirname(os.path.abspath(__file__)))
BUILD = os.path.abspath(sys.argv[1])
EXCLUDED = sys.argv[2]
APP_PACKAGE = 'com.privotra.primelane'
FRAMEWORK = '/usr/share/android-framework-res/framework-res.apk'
AARS = os.path.join(BUILD, 'aar-files')


def aar_order(name):
    # androidx before the old support library, so androidx's copy of a duplicated class wins
    return (name.startswith('com.android.support.'), name)


def unpack_classes():
    classes = os.path.join(BUILD, 'classes')
    stamp = os.path.join(BUILD, 'aar-classes.stamp')
    if os.path.exists(stamp):
        return
    os.makedirs(classes, exist_ok=True)
    for name in sorted(os.listdir(AARS), key=aar_order):
        with zipfile.ZipFile(os.path.join(AARS, name)) as aar:
            for entry in aar.namelist():
                if entry == 'classes.jar' or (entry.startswith('libs/') and entry.endswith('.jar')):
                    path = os.path.join(BUILD, 'tmp.jar')
                    with open(path, 'wb') as f:
                        f.write(aar.read(entry))
                    with zipfile.ZipFile(path) as jar:
                        for item in jar.infolist():
                            target = os.path.join(classes, item.filename)
                            meta = item.filename.startswith('META-INF/') and not item.filename.endswith('.kotlin_module')
                            if item.is_dir() or meta or os.path.exists(target):
                                continue
                            os.makedirs(os.path.dirname(target), exist_ok=True)
                            with open(target, 'wb') as f:
                                f.write(jar.read(item))
                    os.remove(path)
    open(stamp, 'w').close()


def framework_attrs():
    out = subprocess.run(['aapt', 'dump', 'resources', FRAMEWORK], capture_output=True, text=True).stdout
    return set(re.findall(r'android:attr/(\w+)', out))


def rewrite_values(text, known, unknown, macros):
    text = re.sub(r'<macro name="[^"]*">[^<]*</macro>', '', text)
    text = re.sub(r'<id name="([^"]+)"\s*/>', r'<item type="id" name="\1"/>', text)
    text = re.sub(r'<id name="([^"]+)"\s*>\s*</id>', r'<item type="id" name="\1"/>', text)
    text = re.sub(r'<dimen name="([^"]+)">([^<]*%)</dimen>', r'<item type="dimen" name="\1" format="fraction">\2</item>', text)

    def styleable_attr(m):
        name = m.group(1)
        if name not in known:
            unknown.add(name)
            return '<attr name="android_%s"/>' % name
        return '<attr name="android:%s"/>' % name
    text = re.sub(r'<attr\s[^>]*?name="android:(\w+)"[^>]*?/>', styleable_attr, text)
    text = re.sub(r'<attr\s[^>]*?name="android:(\w+)"[^>]*?>\s*</attr>', styleable_attr, text)
    text = re.sub(r'<item name="android:(\w+)"[^>]*>[^<]*</item>',
                  lambda m: m.group(0) if m.group(1) in known else '', text)
    return text


def rewrite_file(path, known, unknown, macros, values):
    with open(path, encoding='utf-8') as f:
        text = f.read()
    for name, value in macros.items():
        text = text.replace('@macro/' + name, value)
    if values:
        text = rewrite_values(text, known, unknown, macros)
    else:
        text = text.replace('"@id/', '"@+id/')
        text = re.sub(r'\s+android:(\w+)="[^"]*"', lambda m: m.group(0) if m.group(1) in known else '', text)
    with open(path, 'w', encoding='utf-8') as f:
        f.write(text)


def library_res():
    """Rewritten copies of the AARs' res; returns [(res dir, package, R.txt)]."""
    base = os.path.join(BUILD, 'aar-res')
    shutil.rmtree(base, ignore_errors=True)
    known = framework_attrs()
    unknown = set()
    libs = []
    for name in sorted(os.listdir(AARS), key=aar_order):
        with zipfile.ZipFile(os.path.join(AARS, name)) as aar:
            names = aar.namelist()
            manifest = aar.read('AndroidManifest.xml').decode('utf-8', 'replace')
            package = re.search(r'package="([^"]+)"', manifest).group(1)
            rtxt = aar.read('R.txt').decode() if 'R.txt' in names else ''
            out = os.path.join(base, name)
            has_res = any(n.startswith('res/') and not n.endswith('/') for n in names)
            if has_res and not name.startswith('com.android.support.'):
                for n in names:
                    if n.startswith('res/') and not n.endswith('/'):
                        folder = n.split('/')[1]
                        m = re.search(r'-v(\d+)', folder)
                        if m and int(m.group(1)) >= 30:
                            continue
                        target = os.path.join(out, n)
                        os.makedirs(os.path.dirname(target), exist_ok=True)
                        with open(target, 'wb') as f:
                            f.write(aar.read(n))
                libs.append((os.path.join(out, 'res'), package, rtxt))
            else:
                libs.append((None, package, rtxt))
    macros = {}
    for res, _, _ in libs:
        for path in glob.glob(os.path.join(res or '/nonexistent', 'values*', '*.xml')):
            with open(path, encoding='utf-8') as f:
                for m in re.finditer(r'<macro name="([^"]+)">([^<]*)</macro>', f.read()):
                    macros[m.group(1)] = m.group(2).strip()
    for res, _, _ in libs:
        if not res:
            continue
        for path in glob.glob(os.path.join(res, '*', '*.xml')):
            rewrite_file(path, known, unknown, macros, os.path.basename(os.path.dirname(path)).startswith('values'))
    compat = os.path.join(base, 'compat-attrs', 'res', 'values')
    os.makedirs(compat)
    with open(os.path.join(compat, 'attrs.xml'), 'w') as f:
        f.write('<resources>\n%s</resources>\n' % ''.join(
            '  <attr name="android_%s" format="reference|string|color|dimension|float|integer|boolean|fraction"/>\n' % a
            for a in sorted(unknown)))
    libs.append((os.path.dirname(compat), None, ''))
    return libs


TYPE_IDS = ['attr', 'bool', 'color', 'dimen', 'drawable', 'font', 'id', 'integer', 'interpolator', 'layout',
            None, 'menu', 'mipmap', 'navigation', 'plurals', 'raw', 'string', 'style', 'xml', 'anim', 'animator',
            'array', 'transition', 'fraction']
VALUE_TYPES = {'string-array': 'array', 'integer-array': 'array', 'array': 'array', 'declare-styleable': None,
               'eat-comment': None, 'skip': None, 'public': None, 'add-resource': None, 'enum': None, 'flag': None,
               'resources': None, 'overlayable': None, 'policy': None, 'java-symbol': None}


def pin_types(dirs, base):
    """aapt v1 needs attr to be the first type; once public.xml pins some types, every type must be pinned.
    Types keep the ids that the app's R pieces give (attr 0x04, dimen 0x07, ..., string 0x14, style 0x15)."""
    pinned, found = set(), {}
    for d in dirs:
        for path in glob.glob(os.path.join(d, '*', '*')):
            folder = os.path.basename(os.path.dirname(path)).split('-')[0]
            name = os.path.basename(path).split('.')[0]
            if folder != 'values':
                found.setdefault(folder, name)
                continue
            with open(path, encoding='utf-8') as f:
                text = f.read()
            pinned.update(re.findall(r'<public type="(\w+)"', text))
            for tag, attrs in re.findall(r'<([\w-]+)((?:\s+[\w:]+="[^"]*")*)\s*/?>', text):
                n = re.search(r'\bname="([^"]+)"', attrs)
                if not n or ':' in n.group(1):
                    continue
                t = re.search(r'\btype="(\w+)"', attrs)
                kind = t.group(1) if tag == 'item' and t else VALUE_TYPES.get(tag, tag)
                if kind and kind != 'item':
                    found.setdefault(kind, n.group(1).replace('.', '_') if kind != 'style' else n.group(1))
    out = os.path.join(base, 'type-pins', 'res', 'values')
    os.makedirs(out)
    lines = []
    for kind, name in sorted(found.items()):
        if kind in pinned:
            continue
        if kind not in TYPE_IDS:
            TYPE_IDS.append(kind)
        lines.append('  <public type="%s" name="%s" id="0x7f%02x0000"/>\n' % (kind, name, TYPE_IDS.index(kind) + 4))
    with open(os.path.join(out, 'public-types.xml'), 'w') as f:
        f.write('<resources>\n%s</resources>\n' % ''.join(lines))
    return os.path.dirname(out)


def parse_rtxt(text):
    symbols = {}
    for line in text.splitlines():
        parts = line.split(' ', 3)
        if len(parts) == 4:
            symbols[(parts[1], parts[2])] = (parts[0], parts[3])
    return symbols


def write_r(package, names, symbols, out):
    """R for a library package: its symbols with the app's values; those the app lacks (the support library's,
    whose res is not linked) are 0 or empty, so the classes that list them still load."""
    types = {}
    for key in names:
        types.setdefault(key[0], []).append(key)
    lines = ['package %s;' % package, '', 'public final class R {']
    for t in sorted(types):
        lines.append('    public static final class %s {' % t)
        for key in sorted(types[t]):
            kind, value = symbols.get(key) or (names[key], '{ }' if names[key] == 'int[]' else '0')
            if kind == 'int[]':
                lines.append('        public static final int[] %s = %s;' % (key[1], value))
            else:
                lines.append('        public static final int %s = %s;' % (key[1], value))
        lines.append('    }')
    lines.append('}')
    path = os.path.join(out, *package.split('.'), 'R.java')
    os.makedirs(os.path.dirname(path), exist_ok=True)
    with open(path, 'w') as f:
        f.write('\n'.join(lines) + '\n')


def link_resources():
    gen = os.path.join(BUILD, 'generated-sources', 'r')
    shutil.rmtree(gen, ignore_errors=True)
    os.makedirs(gen)
    libs = library_res()
    dirs = [os.path.join(ROOT, 'src', 'main', 'res')]
    if os.path.isdir(os.path.join(ROOT, 'stubs', 'res')):
        dirs.append(os.path.join(ROOT, 'stubs', 'res'))
    dirs += [res for res, _, _ in libs if res]
    dirs.append(pin_types(dirs, os.path.join(BUILD, 'aar-res')))
    cmd = ['aapt', 'package', '-f', '-m', '--auto-add-overlay', '--no-version-vectors',
           '-M', os.path.join(ROOT, 'src', 'main', 'AndroidManifest.xml'), '-I', FRAMEWORK,
           '-J', gen, '--output-text-symbols', BUILD, '-F', os.path.join(BUILD, 'resources.ap_')]
    assets = os.path.join(ROOT, 'src', 'main', 'assets')
    if os.path.isdir(assets):
        cmd += ['-A', assets]
    for d in dirs:
        if os.path.isdir(d):
            cmd += ['-S', d]
    result = subprocess.run(cmd, capture_output=True, text=True)
    sys.stderr.write(result.stderr)
    if result.returncode != 0:
        sys.exit('aapt failed')
    with open(os.path.join(BUILD, 'R.txt')) as f:
        app = parse_rtxt(f.read())
    by_package = {}
    for _, package, rtxt in libs:
        if package and package != APP_PACKAGE:
            by_package.setdefault(package, {}).update({k: v[0] for k, v in parse_rtxt(rtxt).items()})
    # the app's view library and the chat-kit stand-in read their ids from the app's resources
    for package in ('com.privotra.customviews', 'com.stfalcon.chatkit'):
        by_package[package] = {k: v[0] for k, v in app.items()}
    for package, names in by_package.items():
        write_r(package, names, app, gen)


def excluded_patterns():
    if not os.path.exists(EXCLUDED):
        return []
    with open(EXCLUDED) as f:
        return [l.strip() for l in f if l.strip() and not l.startswith('#')]


def lay_out_sources():
    out = os.path.join(BUILD, 'src-filtered')
    shutil.rmtree(out, ignore_errors=True)
    patterns = excluded_patterns()
    kept = [p[1:] for p in patterns if p.startswith('!')]
    for top in ('src/main/java', 'stubs/java'):
        base = os.path.join(ROOT, top)
        for dirpath, _, files in os.walk(base):
            for name in files:
                path = os.path.join(dirpath, name)
                rel = os.path.relpath(path, ROOT)
                if any(fnmatch.fnmatch(rel, p) for p in patterns) and not any(fnmatch.fnmatch(rel, p) for p in kept):
                    continue
                target = os.path.join(out, os.path.relpath(path, base))
                os.makedirs(os.path.dirname(target), exist_ok=True)
                os.symlink(path, target)


if __name__ == '__main__':
    unpack_classes()
    link_resources()
    lay_out_sources()
