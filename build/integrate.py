#!/usr/bin/env python3
"""Developer tool (not part of the build): finds the largest set of candidate files that compiles: compile, drop files with errors and
everything that refers to them, repeat. Usage: integrate.py CANDIDATES OUT_LIST [WORKDIR]
CANDIDATES: paths under src/main/java (one per line). Kotlin files are compiled with kotlinc first."""
import os, re, subprocess, sys, glob
ROOT = os.path.dirname(os.path.dirname(os.path.abspath(__file__)))
SRC = ROOT + '/src/main/java'
pats = [l.strip() for l in open(sys.argv[1]) if l.strip() and not l.startswith('#')]
cands = []
for g in pats:
    if '*' in g:
        cands += sorted(os.path.relpath(y, SRC) for y in glob.glob(os.path.join(SRC, g), recursive=True) if y.endswith(('.java', '.kt')) and os.path.isfile(y))
    else:
        cands.append(g)
cands = list(dict.fromkeys(cands))
out_list = sys.argv[2]
work = sys.argv[3] if len(sys.argv) > 3 else '/tmp/integrate'
os.makedirs(work, exist_ok=True)
excluded = set(l.strip() for l in open(ROOT + '/build-excluded.txt') if l.strip() and not l.startswith('#'))
cands = [c for c in cands if c not in excluded and os.path.exists(os.path.join(SRC, c))]
text = {c: open(os.path.join(SRC, c), encoding='utf-8', errors='replace').read() for c in cands}
def pkg_of(c): return os.path.dirname(c).replace('/', '.')
def decl_names(c):
    base = os.path.basename(c).split('.')[0]
    names = {base}
    if c.endswith('.kt'):
        names |= set(re.findall(r'^(?:(?:private|internal|public|data|sealed|abstract|open|enum|annotation|inline|value)\s+)*(?:class|object|interface|typealias)\s+(\w+)', text[c], re.M))
        names |= set(re.findall(r'^(?:(?:private|internal|public|inline|suspend)\s+)*fun\s+(?:<[^>]*>\s*)?(?:[\w.<>?]+\.)?(\w+)\s*\(', text[c], re.M))
        names |= set(re.findall(r'^(?:(?:private|internal|public|const)\s+)*va[lr]\s+(?:[\w.<>?]+\.)?(\w+)', text[c], re.M))
    return names
provides = {}
for c in cands:
    for n in decl_names(c):
        provides.setdefault((pkg_of(c), n), set()).add(c)
imports = {}
for c in cands:
    imps = re.findall(r'^import\s+(?:static\s+)?([\w.]+)(\.\*)?', text[c], re.M)
    imports[c] = imps
def deps(c):
    d = set()
    words = set(re.findall(r'\b[A-Za-z_]\w*\b', text[c]))
    p = pkg_of(c)
    for (pk, n), files in provides.items():
        if n not in words: continue
        if pk == p: d |= files; continue
        for imp, star in imports[c]:
            if (star and imp == pk) or imp == pk + '.' + n or imp.startswith(pk + '.' + n + '.'):
                d |= files; break
    d.discard(c)
    return d
rdeps = {c: set() for c in cands}
for c in cands:
    for d in deps(c): rdeps[d].add(c)
cur = set(cands)
stubs = [y for y in glob.glob(ROOT + '/stubs/java/**/*', recursive=True) if y.endswith(('.java', '.kt'))]
M2 = os.path.expanduser('~/.m2/repository'); KV = '2.1.21'
KCP = ':'.join([f'{M2}/org/jetbrains/kotlin/kotlin-compiler/{KV}/kotlin-compiler-{KV}.jar', f'{M2}/org/jetbrains/kotlin/kotlin-stdlib/{KV}/kotlin-stdlib-{KV}.jar',
    f'{M2}/org/jetbrains/kotlin/kotlin-script-runtime/{KV}/kotlin-script-runtime-{KV}.jar', f'{M2}/org/jetbrains/kotlin/kotlin-reflect/1.6.10/kotlin-reflect-1.6.10.jar',
    f'{M2}/org/jetbrains/kotlinx/kotlinx-coroutines-core-jvm/1.8.0/kotlinx-coroutines-core-jvm-1.8.0.jar', f'{M2}/org/jetbrains/annotations/13.0/annotations-13.0.jar', f'{M2}/org/jetbrains/intellij/deps/trove4j/1.0.20200330/trove4j-1.0.20200330.jar'])
# fresh R
rdir = work + '/r'; subprocess.run(['rm', '-rf', rdir]); os.makedirs(rdir)
res = []
for d in sorted(glob.glob(ROOT + '/target/aar-res/*/')): res += ['-S', d]
pk = [re.search(r'package="([^"]+)"', open(m).read()).group(1) for m in glob.glob(ROOT + '/target/aar/*/AndroidManifest.xml')]
subprocess.run(['aapt', 'package', '-f', '-m', '-M', ROOT + '/src/main/AndroidManifest.xml', '-S', ROOT + '/src/main/res'] + res + ['--auto-add-overlay',
    '-I', '/usr/share/android-framework-res/framework-res.apk', '-J', rdir, '--extra-packages',
    ':'.join(['cn.dalnevel.xiaomi.family', 'com.mi.oa.lib.common', 'com.mi.elecard', 'com.xiaomi.passport', 'com.yanzhenjie.album', 'com.bytedance.topgo'] + pk)], check=True)
rfiles = glob.glob(rdir + '/**/*.java', recursive=True)
extra_gen = [y for y in glob.glob(ROOT + '/target/generated-sources/vb/**/*.java', recursive=True)]
CP = ROOT + '/target/classes:' + open(ROOT + '/target/cp.txt').read().strip()
it = 0
while True:
    it += 1
    cls = work + f'/classes{it}'; subprocess.run(['rm', '-rf', cls]); os.makedirs(cls)
    files = [SRC + '/' + c for c in sorted(cur)] + stubs + rfiles + extra_gen
    bad = set()
    if any(f.endswith('.kt') for f in files):
        open(work + '/kargs', 'w').write('\n'.join(files))
        r = subprocess.run(['java', '-Xmx8g', '-cp', KCP, 'org.jetbrains.kotlin.cli.jvm.K2JVMCompiler', '-no-stdlib', '-no-reflect', '-jvm-target', '17', '-Xnullability-annotations=@android.annotation:warn', '-cp', CP, '-d', cls, '@' + work + '/kargs'], capture_output=True, text=True)
        log = r.stdout + r.stderr
        open(work + f'/kotlin{it}.log', 'w').write(log)
        for m in re.finditer(r'^(?:e: )?(?:file://)?(\S+?\.(?:kt|java)):\d+:\d+:? (?:error)?', log, re.M):
            p = os.path.abspath(os.path.join(ROOT, m.group(1)))
            if p.startswith(SRC): bad.add(os.path.relpath(p, SRC))
            else: print('ERROR outside candidates:', p)
        if r.returncode != 0 and not bad:
            print(log[-3000:]); sys.exit('kotlin failed without file errors')
    if not bad:
        open(work + '/jargs', 'w').write('\n'.join(f for f in files if f.endswith('.java')))
        r = subprocess.run(['javac', '-nowarn', '-proc:none', '-encoding', 'UTF-8', '--release', '17', '-Xmaxerrs', '100000', '-cp', cls + ':' + CP, '-d', cls, '@' + work + '/jargs'], capture_output=True, text=True)
        log = r.stdout + r.stderr
        open(work + f'/javac{it}.log', 'w').write(log)
        for m in re.finditer(r'^(\S+\.java):\d+: error:', log, re.M):
            p = os.path.abspath(m.group(1))
            if p.startswith(SRC): bad.add(os.path.relpath(p, SRC))
            else: print('ERROR outside candidates:', p)
        if r.returncode != 0 and not bad:
            print(log[-3000:]); sys.exit('javac failed without candidate errors (stubs or R?)')
    if not bad:
        break
    drop = set(); stack = list(bad & cur)
    while stack:
        c = stack.pop()
        if c in drop: continue
        drop.add(c); stack += [x for x in rdeps.get(c, ()) if x in cur]
    print(f'iteration {it}: {len(bad)} files with errors, dropping {len(drop)}, keeping {len(cur) - len(drop)}', flush=True)
    cur -= drop
    if not cur: break
open(out_list, 'w').write('\n'.join(sorted(cur)) + '\n')
print('compiles:', len(cur), 'of', len(cands))
