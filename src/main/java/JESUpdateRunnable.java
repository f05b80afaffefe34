/*
 * Makes a Java Runnable whose run() is carried out by Python code: it fetches the stored text and
 * hands it to a command window's printNowUpdate method, reached through an interpreter object. The
 * outer class is the Java-side proxy, and Py.initProxy binds each new instance to a Python
 * instance. The nested _PyInner holds the Python module body, the class body and the two methods,
 * and picks which one to run by an index. Building the module through moduleDictInit or main
 * defines a Python class JESUpdateRunnable that subclasses java.lang.Runnable and uses this Java
 * class as its proxy.
 */
import org.python.core.ClassDictInit;
import org.python.core.Py;
import org.python.core.PyCode;
import org.python.core.PyFrame;
import org.python.core.PyFunction;
import org.python.core.PyFunctionTable;
import org.python.core.PyInstance;
import org.python.core.PyObject;
import org.python.core.PyProxy;
import org.python.core.PyRunnable;
import org.python.core.PyString;
import org.python.core.PySystemState;
import org.python.core.PyTableCode;
import org.python.core.imp;

public class JESUpdateRunnable implements Runnable, PyProxy, ClassDictInit
{
  /**
   * Property name/value pairs given to Py.runMain when the class is started through main.
   */
  static String[] mainProperties = {
      "python.modules.builtin",
          "exceptions:org.python.core.exceptions",
          };
  /**
   * Same pairs as mainProperties plus showJavaExceptions set to "true"; these are the ones
   * __initProxy__ uses for each new instance.
   */
  static String[] proxyProperties = {
      "python.modules.builtin",
          "exceptions:org.python.core.exceptions",
          "python.options.showJavaExceptions", "true",
          };
  /**
   * Package names paired with null, passed to both runMain and initProxy; the entries are read two
   * at a time, so a new package needs its null partner.
   */
  static String[] packages = {
              "java.util.zip", null,
              "java.text", null,
              "java.io", null,
              "javax.swing.text", null,
              "java.awt.print", null,
              "org.python.core", null,
              "java.awt.datatransfer", null,
              "java.awt.geom", null,
              "java.lang", null,
              "javax.swing.event", null,
              "java.net", null,
              "javax.swing.table", null,
              "com.sun.java.swing", null,
              "test", null,
              "java.awt.event", null,
              };   private PyInstance __proxy;
  private PySystemState __sysstate;

  /**
   * Sets __name__ before running the module body, so the body's globals see the module name while
   * it defines the class into dict.
   */
  public static void moduleDictInit(PyObject dict)  {  dict.__setitem__("__name__", new PyString("JESUpdateRunnable"));
    Py.runCode(new _PyInner().getMain(), dict, dict);

  }


  /**
   * Shifts the arguments right by one so argv[0] is the module name; for example {"a"} becomes
   * {"JESUpdateRunnable","a"}.
   */
  public static void main(String[] args) throws Exception {
    String[] newargs=new String[args.length+1];
    newargs[0]="JESUpdateRunnable";
    System.arraycopy(args, 0, newargs, 1, args.length);
    // Loads _PyInner by name on first use and caches it in pyInnerClass; a missing class surfaces
    // as NoClassDefFoundError from classForName.
    Py.runMain(pyInnerClass==null?(pyInnerClass= classForName("JESUpdateRunnable$_PyInner")):pyInnerClass, newargs, packages, mainProperties, "", new String[] {
          "stat", "pawt.colors", "rfc822", "ftplib", "repr", "JESEditorDocument", "MimeWriter", "JESCommandWindow", "copy_reg", "JESUI",
        "linecache", "posixpath", "sre_compile", "JESThread", "JESShowVarsFilter", "JESAddressFinder", "JESConstants",
        "Html_Browser", "dis", "Debug", "JESIntroduction", "mimetypes", "tokenize", "zlib", "socket", "gopherlib", "UserDict",
        "sre_constants", "copy", "tempfile", "JESCommandHistory", "code", "sre", "string", "JESHomeworkSubmission", "media",
        "JESAbout", "StringIO", "pawt.swing", "keyword", "atexit", "JESInterpreter", "JESStdOutputBuffer", "smtplib", "traceback",
        "JESEditor", "JESProgram", "JESDebugWindow", "JESExceptionRecord", "sre_parse", "pawt.__init__", "JESCommandWindowDocument",
        "urllib", "httplib", "random", "JESTabnanny", "javaos", "token", "JESPrintableDocument", "JESAction", "JESUpdateRunnable",
        "nturl2path", "getopt", "base64", "JESRunnable", "javapath", "zipfile", "mimetools", "inspect", "JESHomeworkTurninRunnable",
        "macurl2path", "quopri", "threading", "JESHomeworkTurninThread", "re", "tabnanny"
        });
  
  }






















  /**
   * Looks up the attribute "run" on the bound Python instance at call time and calls it with no
   * arguments, so runFunc does the work; it needs __initProxy__ to have bound an instance first.
   */
  public void run(){Py.jgetattr(this, "run")._jcall(new Object[0]);}

  
  /**
   * Cache for the _PyInner Class object, filled lazily by main.
   */
  static Class pyInnerClass;

  /**
   * Binds this Java object to its Python instance at construction, before run can be called.
   */
  public JESUpdateRunnable()  {    __initProxy__(new Object[]{});  }

  /**
   * Set by the Python runtime during proxy setup; run depends on this link to find the Python
   * method.
   */
  public void _setPyInstance(PyInstance ref)  {    __proxy = ref;  }

  public PyInstance _getPyInstance()  {    return __proxy;  }

  public void _setPySystemState(PySystemState st)  {    __sysstate = st;  }

  public PySystemState _getPySystemState()  {    return __sysstate;  }

  /**
   * Passes the constructor arguments to Py.initProxy along with the proxy properties, packages and
   * the list of module names.
   */
  public void __initProxy__(Object[] args)  {
    Py.initProxy(this, "JESUpdateRunnable", "JESUpdateRunnable", args, packages, proxyProperties, "", new String[] {
          "stat", "pawt.colors", "rfc822", "ftplib", "repr", "JESEditorDocument", "MimeWriter", "JESCommandWindow", "copy_reg", "JESUI",
        "linecache", "posixpath", "sre_compile", "JESThread", "JESShowVarsFilter", "JESAddressFinder", "JESConstants",
        "Html_Browser", "dis", "Debug", "JESIntroduction", "mimetypes", "tokenize", "zlib", "socket", "gopherlib", "UserDict",
        "sre_constants", "copy", "tempfile", "JESCommandHistory", "code", "sre", "string", "JESHomeworkSubmission", "media",
        "JESAbout", "StringIO", "pawt.swing", "keyword", "atexit", "JESInterpreter", "JESStdOutputBuffer", "smtplib", "traceback",
        "JESEditor", "JESProgram", "JESDebugWindow", "JESExceptionRecord", "sre_parse", "pawt.__init__", "JESCommandWindowDocument",
        "urllib", "httplib", "random", "JESTabnanny", "javaos", "token", "JESPrintableDocument", "JESAction", "JESUpdateRunnable",
        "nturl2path", "getopt", "base64", "JESRunnable", "javapath", "zipfile", "mimetools", "inspect", "JESHomeworkTurninRunnable",
        "macurl2path", "quopri", "threading", "JESHomeworkTurninThread", "re", "tabnanny"
        });}

  /**
   * Gives the class an empty __supernames__ list.
   */
  public static void classDictInit(PyObject dict)  {
    dict.__setitem__("__supernames__", Py.java2py(new String[] {
      }));
  }

  
  /**
   * Turns the checked ClassNotFoundException into an unchecked NoClassDefFoundError, so the lazy
   * lookups in static code need no throws clause.
   */
  static Class classForName(String s) {
    try {
      return Class.forName(s);
    } catch (ClassNotFoundException e) {
      throw new NoClassDefFoundError(e.getMessage());
    }
  }

  /**
   * Function table for the Python code: each PyCode made in initConstants carries an index, and
   * call_function maps that index back to a method here.
   */
  public static class _PyInner extends PyFunctionTable implements PyRunnable {
    private static PyObject fileName;
    private static PyFunctionTable funcTable;
    private static PyCode initCode;
    private static PyCode runCode;
    private static PyCode classCode;
    private static PyCode mainCode;

    /**
     * The number after funcTable is the call_function index (0 __init__, 1 run, 2 class body, 3
     * module body); the first number is the argument count, so __init__ takes self, interpreter
     * and text.
     */
    private static void initConstants() {
    fileName = Py.newString("/Users/builder/__compile__/JESUpdateRunnable.py");
    funcTable = new _PyInner();
      initCode = Py.newCode(3, new String[] {"self", "interpreter", "text"}, "/Users/builder/__compile__/JESUpdateRunnable.py", "__init__", false, false, funcTable, 0, null, null, 0, PyTableCode.CO_OPTIMIZED);
      runCode = Py.newCode(1, new String[] {"self", "sys"}, "/Users/builder/__compile__/JESUpdateRunnable.py", "run", false, false, funcTable, 1, null, null, 0, PyTableCode.CO_OPTIMIZED);
      classCode = Py.newCode(0, new String[] {}, "/Users/builder/__compile__/JESUpdateRunnable.py", "JESUpdateRunnable", false, false, funcTable, 2, null, null, 0, 0);
      mainCode = Py.newCode(0, new String[] {}, "/Users/builder/__compile__/JESUpdateRunnable.py", "main", false, false, funcTable, 3, null, null, 0, 0);
    }
    /**
     * Builds every code object the first time the module body is asked for.
     */
    public PyCode getMain() {
      if (mainCode == null) initConstants();
      return mainCode;
    }

  /**
   * Any index other than 0 to 3 returns null.
   */
  public PyObject call_function(int index, PyFrame frame) {
      switch (index) {
        case 0:
          return initFunc(frame);
        case 1:
          return runFunc(frame);
        case 2:
          return classBody(frame);
        case 3:
          return moduleBody(frame);
        default: return null;
      }
    }
    /**
     * Local 0 is self, 1 interpreter and 2 text; storing them as attributes is what lets runFunc
     * reach them later.
     */
    private static PyObject initFunc(PyFrame frame) {
      frame.getlocal(0).__setattr__("interpreter", frame.getlocal(1));
      frame.getlocal(0).__setattr__("text", frame.getlocal(2));
      return Py.None;
    }

    /**
     * Imports sys into local slot 1, the second name in runCode's variable list.
     */
    private static PyObject runFunc(PyFrame frame) {
      frame.setlocal(1, imp.importOne("sys", frame));
      // Walks interpreter.program.gui.commandWindow and calls printNowUpdate with the text; an
      // AttributeError occurs if any link in that chain is missing.
      frame.getlocal(0).__getattr__("interpreter").__getattr__("program").__getattr__("gui").__getattr__("commandWindow").invoke("printNowUpdate", frame.getlocal(0).__getattr__("text"));
      return Py.None;
    }

    /**
     * Defines __init__ and run with no default arguments, then returns the frame locals, which
     * become the class dictionary.
     */
    private static PyObject classBody(PyFrame frame) {
      frame.setlocal("__init__", new PyFunction(frame.f_globals, new PyObject[] {
        }, initCode));
      frame.setlocal("run", new PyFunction(frame.f_globals, new PyObject[] {
        }, runCode));
      return frame.getf_locals();
    }

    /**
     * Runnable must be imported before makeClass, because it is looked up by name as the only
     * superclass.
     */
    private static PyObject moduleBody(PyFrame frame) {
      frame.setglobal("__file__", fileName);
      frame.setlocal("Runnable", imp.importFrom("java.lang", new String[] {"Runnable"}, frame)[0]);
      PyObject[] superclasses = new PyObject[] {
        frame.getname("Runnable") };
      
      // The last argument ties the Python class to this Java proxy class, loaded on first use and
      // cached in proxyClass.
      frame.setlocal("JESUpdateRunnable", Py.makeClass("JESUpdateRunnable", superclasses, classCode, null, proxyClass==null?(proxyClass=classForName("JESUpdateRunnable")):proxyClass));
      return Py.None;
    }

  
  /**
   * Cache for the outer proxy Class, filled by moduleBody.
   */
  static Class proxyClass;
  static Class classForName(String s) {
    try {
      return Class.forName(s);
    } catch (ClassNotFoundException e) {
      throw new NoClassDefFoundError(e.getMessage());
    }
  }

  }
}
