#!/usr/bin/env python3
"""Makes the plain stand-ins in this folder for the maker's native binaries and launcher runtime library,
which these sources do not hold: Windows PE images (launcher templates, deleter, installer library), macOS
Mach-O files, the menu nib, the default .DS_Store and exe4jlib.jar. They do no launcher's work; each holds
just what the builders parse and rewrite. Run once from this folder: python3 make.py (needs javac)."""
import os, plistlib, struct, subprocess, tempfile, zipfile

NOTE = 'Plain stand-in for the %s of the launcher and installer builders; it does nothing.'


def pe(name, is64, dll=False, subsystem=2):
    """Headers, .text, an empty .rsrc and a .reloc section last, as ExeWriter rewrites them."""
    text = NOTE % ('native ' + name)
    stub = bytes.fromhex('0e1fba0e00b409cd21b8014ccd21') + text.encode() + b'\r\n$'
    dos = struct.pack('<2s13H32xI', b'MZ', 0x90, 3, 0, 4, 0, 0xffff, 0, 0xb8, 0, 0, 0, 0x40, 0, 0x100)
    code = bytes.fromhex(('b801000000' + ('c3' if is64 else 'c20c00')) if dll else '31c0c3')
    machine, magic = (0x8664, 0x20b) if is64 else (0x14c, 0x10b)
    chars = (0x22 if is64 else 0x102) | (0x2000 if dll else 0)
    base = (0x180000000 if dll else 0x140000000) if is64 else (0x10000000 if dll else 0x400000)
    opt = struct.pack('<HBBIIIII', magic, 14, 0, 0x200, 0x400, 0, 0x1000, 0x1000)
    opt += struct.pack('<Q', base) if is64 else struct.pack('<II', 0x2000, base)
    opt += struct.pack('<IIHHHHHHIIIIHH', 0x1000, 0x200, 6, 0, 0, 0, 6, 0, 0, 0x4000, 0x400, 0, subsystem, 0x8140)
    opt += struct.pack('<QQQQII' if is64 else '<IIIIII', 0x100000, 0x1000, 0x100000, 0x1000, 0, 16)
    dirs = [(0, 0)] * 16
    dirs[2], dirs[5] = (0x2000, 16), (0x3000, 12)
    opt += b''.join(struct.pack('<II', *d) for d in dirs)
    coff = b'PE\0\0' + struct.pack('<HHIIIHH', machine, 3, 0, 0, 0, len(opt), chars)
    sections = b''.join(struct.pack('<8sIIIIIIHHI', n, vsize, rva, 0x200, raw, 0, 0, 0, 0, c) for n, vsize, rva, raw, c in [
        (b'.text', len(code), 0x1000, 0x400, 0x60000020),
        (b'.rsrc', 16, 0x2000, 0x600, 0x40000040),
        (b'.reloc', 12, 0x3000, 0x800, 0x42000040)])
    image = bytearray(0xa00)
    image[0:0x40 + len(stub)] = dos + stub
    image[0x100:0x100 + len(coff) + len(opt) + len(sections)] = coff + opt + sections
    image[0x400:0x400 + len(code)] = code
    image[0x800:0x80c] = struct.pack('<IIHH', 0x1000, 12, 0, 0)
    return bytes(image)


X86_64, ARM64 = (0x01000007, 3, 0x1000), (0x0100000c, 0, 0x4000)


def segment(name, vmaddr, vmsize, fileoff, filesize, prot, sections=b''):
    return struct.pack('<II16sQQQQIIII', 0x19, 72 + len(sections), name, vmaddr, vmsize, fileoff, filesize, prot, prot,
                       len(sections) // 80, 0) + sections


def macho(name, arch, dylib=False):
    """A thin 64-bit Mach-O file: __TEXT with the note in __cstring and an empty __LINKEDIT, room for a signature."""
    cpu, sub, page = arch
    vm = 0 if dylib else 0x100000000
    note = (NOTE % ('native ' + name)).encode() + b'\0'
    cstring = struct.pack('<16s16sQQIIIIIIII', b'__cstring', b'__TEXT', vm + 0x800, len(note), 0x800, 0, 0, 0, 2, 0, 0, 0)
    commands = [] if dylib else [segment(b'__PAGEZERO', 0, vm, 0, 0, 0)]
    commands += [segment(b'__TEXT', vm, page, 0, 0x1000, 5, cstring), segment(b'__LINKEDIT', vm + page, page, 0x1000, 0, 1)]
    if dylib:
        path = b'@rpath/' + name.split()[-1].encode()
        path = path.ljust((24 + len(path) + 8) // 8 * 8 - 24, b'\0')
        commands.append(struct.pack('<IIIIII', 0xd, 24 + len(path), 24, 2, 0x10000, 0x10000) + path)
    body = b''.join(commands)
    header = struct.pack('<IIIIIIII', 0xfeedfacf, cpu, sub, 6 if dylib else 2, len(commands), len(body), 0x85 if dylib else 0x200085, 0)
    data = bytearray(0x1000)
    data[0:len(header) + len(body)] = header + body
    data[0x800:0x800 + len(note)] = note
    return bytes(data)


def fat(*slices):
    """A universal Mach-O file with the slices at their page alignment."""
    header, body = struct.pack('>II', 0xcafebabe, len(slices)), b''
    for cpu, sub, page, data in slices:
        start = (8 + 20 * len(slices) + len(body) + page - 1) // page * page
        body += bytes(start - 8 - 20 * len(slices) - len(body)) + data
        header += struct.pack('>IIIII', cpu, sub, start, len(data), page.bit_length() - 1)
    return header + body


def universal(name, dylib=False):
    return fat(*[arch + (macho(name, arch, dylib),) for arch in (X86_64, ARM64)])


def ds_store():
    """An empty buddy-allocated .DS_Store: header, allocator block, DSDB header and an empty leaf node."""
    out = bytearray(4 + 0x2000)
    put = lambda offset, data: out.__setitem__(slice(4 + offset, 4 + offset + len(data)), data)
    out[0:36] = struct.pack('>I4sIII16x', 1, b'Bud1', 0x800, 0x800, 0x800)
    free = {n: [1 << n] for n in list(range(6, 11)) + list(range(13, 31))}
    root = struct.pack('>II', 3, 0) + struct.pack('>256I', 0x800 | 11, 0x20 | 5, 0x1000 | 12, *[0] * 253)
    root += struct.pack('>IB4sI', 1, 4, b'DSDB', 1)
    root += b''.join(struct.pack('>I%dI' % len(free.get(n, [])), len(free.get(n, [])), *free.get(n, [])) for n in range(32))
    put(0x800, root)
    put(0x20, struct.pack('>IIIII', 2, 0, 0, 1, 0x1000))
    put(0x1000, struct.pack('>II', 0, 0))
    return bytes(out)


def runtime_jar(path):
    with tempfile.TemporaryDirectory() as tmp:
        with open(os.path.join(tmp, 'module-info.java'), 'w') as f:
            f.write('module melmedor.runtime {\n}\n')
        subprocess.run(['javac', '--release', '17', '-d', tmp, os.path.join(tmp, 'module-info.java')], check=True)
        with zipfile.ZipFile(path, 'w') as jar:
            jar.comment = (NOTE % 'launcher runtime library exe4jlib.jar').encode()
            jar.writestr(zipfile.ZipInfo('module-info.class', (2020, 1, 1, 0, 0, 0)), open(os.path.join(tmp, 'module-info.class'), 'rb').read())


def write(path, data, mode=0o644):
    os.makedirs(os.path.dirname(path) or '.', exist_ok=True)
    with open(path, 'wb') as f:
        f.write(data)
    os.chmod(path, mode)


for template in ('winln.bin', 'winsvc.bin', 'winins.bin'):
    write(template, pe('launcher template ' + template, False, subsystem=3))
    write(template + '.64', pe('launcher template ' + template + '.64', True, subsystem=3))
write('i4jdel.exe', pe('file deleter i4jdel.exe', False))
write('i4jinst.dll', pe('installer library i4jinst.dll', False, dll=True))
write('i4jinst.dll.64', pe('installer library i4jinst.dll.64', True, dll=True))
for stub in ('JavaApplicationStub', 'mac_installer'):
    write('macos/' + stub, universal('executable ' + stub), 0o755)
    write('macos/' + stub + '.x86_64', macho('executable ' + stub + '.x86_64', X86_64), 0o755)
    write('macos/' + stub + '.arm64', macho('executable ' + stub + '.arm64', ARM64), 0o755)
write('macos/install4j', universal('shortcut helper install4j'), 0o755)
for library in ('libi4jmac.dylib', 'libi4jmacui.dylib'):
    write('macos/' + library, universal('library ' + library, dylib=True))
write('macos/MainMenu.nib', plistlib.dumps({'$archiver': 'NSKeyedArchiver', '$version': 100000, '$objects': ['$null'],
                                             '$top': {}}, fmt=plistlib.FMT_BINARY))
write('macos/DS_Store.default', ds_store())
runtime_jar('exe4jlib.jar')
