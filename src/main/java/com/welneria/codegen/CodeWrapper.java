package com.welneria.codegen;

import com.welneria.internal.util.Strings;

import java.util.Collections;
import java.util.List;
import java.util.Scanner;

public abstract class CodeWrapper {

  private static final String        STATEMENT_END           = "\n;";

  private String                     source;
  private String                     wrappedSource;
  private boolean                    needsStatementEnd;

  // Header is any text at beginning of script such as imports, comments or blank lines
  // It can be 0 (empty header).
  private int                        prefixLength;                 // Length of the header
  private int                        headerLines;

  // Number of lines the wrapper adds in front of the header end
  private int                        lineOffset;

  protected CodeWrapper() {
  }

  public abstract List<String> getCompletions(String prefix);

  protected abstract String getPrefix();

  protected abstract String getHeader();

  protected abstract String getBodyPrefix();

  protected abstract String getSuffix();

  protected String getLeadingText() {
    return "";
  }

  public List<String> getCandidates() {
    return Collections.emptyList();
  }

  public void setSource(String source) {
    this.source = source;
    source = source.trim();

    // Locate the header.
    HeaderInfo h = scanHeader(this.source);
    prefixLength = h.getOffset();
    headerLines = h.getLineCount();

    needsStatementEnd = isWrapped() && !source.endsWith("}") && !containsStatement(this.source.substring(prefixLength));

    wrappedSource = null;
  }

  public String getSource() {
    return source;
  }

  protected boolean isWrapped() {
    return true;
  }

  protected static HeaderInfo scanHeader(String source) {
    // prefixLength + headerLines
    Scanner iter = new Scanner(source);
    iter.useDelimiter("\n");

    int prefixLength = 0;
    int headerLines = 0;
    while (iter.hasNext()) {
      if (iter.hasNext("[ \t]*(import |//).*")) {
        String s = iter.next();
        prefixLength += s.length() + 1;
        headerLines++;

      } else {                                // Not an import or comment: blank lines still belong to the header
        String s = iter.next();
        if (s.trim().length() == 0) {
          prefixLength += s.length() + 1;
          headerLines++;

        } else {
          break;
        }
      }
    }
    prefixLength = Math.min(prefixLength, source.length());  // The last line may have no trailing newline.

    return new HeaderInfo(prefixLength, headerLines);
  }

  private static boolean containsStatement(String s) {
    /*
      case 1: Is it within a comment
      case 2: Is it within a string
    */

    boolean withinDoubleQuotes = false;
    boolean withinSingleQuotes = false;
    boolean isPrevCharSlash = false;
    boolean isWithinLineComment = false;
    boolean isWithinBlockComment = false;
    boolean isPrevCharSlashInString = false;

    for (int i = 0; i < s.length(); i++) {
      char nextChar = i == s.length() - 1 ? '\u0000' : s.charAt(i + 1);
      switch (s.charAt(i)) {
        case '\n':
          isWithinLineComment = false;
          isPrevCharSlashInString = false;
          break;
        case '"':
          if (!isWithinLineComment && !isWithinBlockComment) {
            if (!withinDoubleQuotes && !withinSingleQuotes) {
              withinDoubleQuotes = true;
            } else if (!isPrevCharSlashInString) {
              withinDoubleQuotes = false;
            }
          }
          isPrevCharSlashInString = false;
          break;
        case '\'':
          if (!isWithinLineComment && !isWithinBlockComment) {
            if (!withinDoubleQuotes && !withinSingleQuotes) {
              withinSingleQuotes = true;
            } else if (!isPrevCharSlashInString) {
              withinSingleQuotes = false;
            }
          }
          isPrevCharSlashInString = false;
          break;
        case '*':
          if (isPrevCharSlash && !withinDoubleQuotes && !withinSingleQuotes && !isWithinBlockComment && !isWithinLineComment) {
            isWithinBlockComment = true;

          } else if (isWithinBlockComment && nextChar == '/') {
            isWithinBlockComment = false;
          }
          isPrevCharSlashInString = false;
          break;
        case '/':
          if (isPrevCharSlash && !withinDoubleQuotes && !withinSingleQuotes && !isWithinBlockComment && !isWithinLineComment) {
            isWithinLineComment = true;
          }
          isPrevCharSlashInString = false;
          break;
        case ';':
          if (!withinDoubleQuotes && !withinSingleQuotes && !isWithinLineComment && !isWithinBlockComment) {
            return true;
          }
        default:
          isPrevCharSlashInString = false;
          break;
        case '\\':
          isPrevCharSlashInString = !isPrevCharSlashInString && (withinDoubleQuotes || withinSingleQuotes);
          break;
      }
      isPrevCharSlash = !(withinDoubleQuotes || withinSingleQuotes) && s.charAt(i) == '/';
    }
    return false;
  }

  public String getWrappedSource() {
    if (wrappedSource == null) {
      StringBuilder wrapperCode = new StringBuilder(getLeadingText());

      String prefix = getPrefix();
      wrapperCode.append(prefix);

      wrapperCode.append(source, 0, prefixLength);

      String header = getHeader();
      wrapperCode.append(header);
      lineOffset = Strings.countChar('\n', header) + Strings.countChar('\n', prefix);

      if (needsStatementEnd) {
        wrapperCode.append(getBodyPrefix());
      }
      wrapperCode.append(source, prefixLength, source.length());
      if (needsStatementEnd) {
        wrapperCode.append(STATEMENT_END);
      }

      wrapperCode.append(getSuffix());
      wrappedSource = wrapperCode.toString();
    }
    return wrappedSource;
  }

  public int toWrappedOffset(int originalIndex) {
    if (originalIndex < prefixLength) {
      return originalIndex + getPrefix().length();
    } else {
      return originalIndex + getWrapperLength();
    }
  }

  public int toOriginalOffset(int wrappedOffset, boolean forceOffsetWithinBounds) {
    int i;
    if (wrappedOffset < prefixLength + getPrefix().length()) {
      i = wrappedOffset - getPrefix().length();   // Prefix first.
    } else {
      i = wrappedOffset - getWrapperLength();
      if (i < prefixLength) {                   // Offset lies in the generated wrapper code
        i = -1;
      }
    }

    if (i < 0 || i > source.length()) {
      i = forceOffsetWithinBounds ? source.length() - 1 : -1;
    }

    return i;
  }

  private int getWrapperLength() {
    return getHeader().length() + getPrefix().length() +
        (needsStatementEnd ? getBodyPrefix().length() : 0);
  }


  public int getHeaderLines() {
    return headerLines;
  }

  public int getLineOffset() {
    return lineOffset;
  }

  public boolean allowsPrefixMatch() {
    return false;
  }

  public static class HeaderInfo {
    private int offset;
    private int lineCount;

    public HeaderInfo(int offset, int lineCount) {
      this.offset = offset;
      this.lineCount = lineCount;
    }

    public int getOffset() {
      return offset;
    }

    public int getLineCount() {
      return lineCount;
    }
  }

  protected static Class boxedType(Class primitiveType) {
    if (primitiveType == Boolean.TYPE) {
      return Boolean.class;
    } else if (primitiveType == Character.TYPE) {
      return Character.class;
    } else if (primitiveType == Byte.TYPE) {
      return Byte.class;
    } else if (primitiveType == Short.TYPE) {
      return Short.class;
    } else if (primitiveType == Integer.TYPE) {
      return Integer.class;
    } else if (primitiveType == Long.TYPE) {
      return Long.class;
    } else if (primitiveType == Float.TYPE) {
      return Float.class;
    } else if (primitiveType == Double.TYPE) {
      return Double.class;
    } else {
      throw new AssertionError(primitiveType);
    }
  }

  protected static String unboxMethodName(Class primitiveType) {
    if (primitiveType == Boolean.TYPE) {
      return "booleanValue";
    } else if (primitiveType == Character.TYPE) {
      return "charValue";
    } else if (primitiveType == Byte.TYPE) {
      return "byteValue";
    } else if (primitiveType == Short.TYPE) {
      return "shortValue";
    } else if (primitiveType == Integer.TYPE) {
      return "intValue";
    } else if (primitiveType == Long.TYPE) {
      return "longValue";
    } else if (primitiveType == Float.TYPE) {
      return "floatValue";
    } else if (primitiveType == Double.TYPE) {
      return "doubleValue";
    } else {
      throw new AssertionError(primitiveType);
    }
  }

  protected String packageDeclaration(String fullPackageName) {
    StringBuilder declaration = new StringBuilder();
    if (fullPackageName.contains(".")) {
      String packageNameOnly = fullPackageName.substring(0, fullPackageName.lastIndexOf("."));
      declaration.append("package ").append(packageNameOnly).append(";\n");
    }
    return declaration.toString();
  }

  protected String simpleName(String fullPackageName) {
    return fullPackageName.contains(".") ?
        fullPackageName.substring(fullPackageName.lastIndexOf(".") + 1) : fullPackageName;
  }
}
