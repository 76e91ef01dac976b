/*
 * Enumerates the IEC elementary kinds, the generic ANY_* kinds and internal kinds such as
 * ACCUMULATOR, ARRAY and NULL. Each constant carries a bit width, and a set of classification
 * predicates is built on the constants. Several predicates read the constant name through
 * toString, so renaming a constant changes their answers. isCompatible holds the
 * implicit-conversion rule: ordered special cases come first, then a width comparison for bit and
 * integer kinds. getConversionCandidates and getCastTargets list explicit alternatives using
 * bitWidth together with the group codes from getKind and fromWidth. The only mutable state is the
 * type-name cache, which is built on first use under the class lock.
 */
package com.garrezo.iec61131.dataType;

import com.garrezo.core.GebException;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;

/**
 * enum for data types
 *
 *
 */
public enum EnumIecDataTypePrimitive {

    /**
     * Generic constants have width 0, and their names begin with ANY, which is the text isAnyType
     * tests.
     */
    ANY,
    ANY_BIT,
    ANY_DATE,
    ANY_INT,
    ANY_NUM,
    ANY_MAGNITUDE,
    ANY_REAL,
    ANY_STRING,
    /**
     * Bit widths: 1 for BOOL variants, 8 to 64 for integers, bits and reals. Constants built with
     * no argument get 0.
     */
    BOOL(1),
    /**
     * The edge variants share BOOL's width of 1, so width-based rules treat them like BOOL.
     */
    BOOL_R_EDGE(1),
    BOOL_F_EDGE(1),
    SINT(8),
    INT(16),
    DINT(32),
    LINT(64), 
    USINT(8),
    UINT(16),
    UDINT(32),
    ULINT(64),
    REAL(32),
    LREAL(64),
    BYTE(8),
    WORD(16),
    DWORD(32),
    LWORD(64),
    /**
     * Date, time, string and internal kinds keep width 0. The width rules elsewhere only run for
     * bit and integer kinds, so these kinds never reach them.
     */
    DATE,
    DATE_AND_TIME,
    TIME,
    TIME_OF_DAY,
    STRING,
    WSTRING, //Unicode
    /**
     * isAnyType treats ACCUMULATOR as generic although its name lacks the ANY prefix, and
     * getShortName gives ACC for it.
     */
    ACCUMULATOR,
    POINTER,
    DERIVED,
    SUBRANGESIGNED,
    SUBRANGEUNSIGNED,
    ENUM,
    ARRAY,
    STRUCT,
    /**
     * Counts as a bool and a bit type in the predicates, but getKind gives it 0, like the edge
     * kinds.
     */
    BOOL_WIRED_OR(1),
    /**
     * NULL has width 0 and matches none of the predicates, so it only passes isCompatible against
     * itself.
     */
    NULL;

    /**
     * bit width, 0 when not applicable
     */
    public final int bitWidth;

    public static final boolean ENABLED = true;

    /**
     * list of available elementary types
     */
    public static final EnumIecDataTypePrimitive[] ELEMENTARY_TYPES = {
        BOOL, SINT, INT, DINT, LINT,
        UINT, USINT, UDINT, ULINT,
        REAL, LREAL, BYTE, WORD, DWORD,LWORD,
        DATE, DATE_AND_TIME, TIME, TIME_OF_DAY, STRING,};

    /**
     * Integer and bit types only, including BOOL. getConversionCandidates picks from this list in
     * this order.
     */
    public static final EnumIecDataTypePrimitive[] CONVERTIBLE_TYPES = {
        BOOL, SINT, INT, DINT, LINT,
        UINT, USINT, UDINT, ULINT,
        BYTE, WORD, DWORD, LWORD};
    /**
     * cache for iec types names - for code completition
     */
    private static LinkedHashSet<String> typeNameCache = null;

    /**
     * constructor for no size
     */
    EnumIecDataTypePrimitive() {
        // Delegates to the sized constructor with width 0.
        this(0);
    }

    /**
     * constructor
     *
     * @param bitWidth
     */
    EnumIecDataTypePrimitive(int bitWidth) {
        this.bitWidth = bitWidth;
    }

    /**
     * listing for code completition
     *
     * @return
     */
    public synchronized static LinkedHashSet<String> getTypeNames() {
        // Built once from ELEMENTARY_TYPES in array order. Callers receive the cache itself, so
        // changes to it persist.
        if (typeNameCache == null) {
            // A LinkedHashSet keeps the order of ELEMENTARY_TYPES, so completion lists BOOL first
            // and STRING last. WSTRING and the edge kinds are not included.
            typeNameCache = new LinkedHashSet<String>();
            for (EnumIecDataTypePrimitive type : ELEMENTARY_TYPES) {
                typeNameCache.add(type.toString());
            }

        }
        return typeNameCache;
    }

    /**
     * return arrays with all type names
     *
     * @return
     */
    public static String[] getTypeNameList() {
        // One extra slot for the sized string: 20 elementary names plus "STRING[10]" gives 21
        // entries.
        String[] result = new String[ELEMENTARY_TYPES.length + 1];
        // A new array is built on each call, unlike the shared set that getTypeNames returns, so a
        // caller may change it freely.
        for (int j = 0; j < ELEMENTARY_TYPES.length; j++) {
            result[j] = ELEMENTARY_TYPES[j].toString();
        }

        //'very' special
        result[result.length - 1] = "STRING[10]";
        return result;
    }

    /**
     * check if is a generic or accumulator type
     *
     * @return
     */
    public boolean isAnyType() {
        // Depends on the constant name: any constant whose name starts with ANY is generic, plus
        // ACCUMULATOR.
        return toString().startsWith("ANY") || this.equals(ACCUMULATOR);
    }

    /**
     * strip the 'any' from 'any types' for assignment purposes
     *
     * @return
     */
    public EnumIecDataTypePrimitive toConcreteType() {
        if (!isAnyType()) {
            return this;
        } else if (this == ANY_BIT) {
            // ANY_BIT maps to BOOL, even though expandAnyType also lists BYTE up to LWORD for it.
            return BOOL;
        } else if (this == ANY_INT) {
            return INT;
        } else if (this == ANY_REAL) {
            return REAL;
        } else if (this == ANY_STRING) {
            return STRING;
        } else if (this == ANY_DATE) {
            return DATE;
        } else {
            // ANY, ANY_NUM, ANY_MAGNITUDE and ACCUMULATOR fall back to INT.
            return INT;
        }

    }

    /**
     * return the components of an abstract ANY value
     *
     * @return
     */
    public EnumIecDataTypePrimitive[] expandAnyType() {
        if (!isAnyType()) {
            // A non-generic kind expands to a one-element array holding itself.
            return new EnumIecDataTypePrimitive[]{this};
        } else if (this == ANY_BIT) {
            return new EnumIecDataTypePrimitive[]{BOOL, BYTE, WORD, DWORD, LWORD};
        } else if (this == ANY_INT) {
            // Bit types are absent here, although isCompatible lets an ANY_INT target accept BYTE,
            // WORD, DWORD, LWORD and BOOL.
            return new EnumIecDataTypePrimitive[]{SINT, INT, DINT, LINT,USINT, UINT, UDINT, ULINT};
        } else if (this == ANY_REAL) {
            return new EnumIecDataTypePrimitive[]{REAL, LREAL};

        } else if (this == ANY_STRING) {
            return new EnumIecDataTypePrimitive[]{STRING, WSTRING};
        }
        else if (this == ANY_DATE) {
            // TIME is not part of ANY_DATE.
            return new EnumIecDataTypePrimitive[]{DATE, DATE_AND_TIME, TIME_OF_DAY};
        } //cannot take ANY into account
        else {
            // ANY, ANY_NUM, ANY_MAGNITUDE and ACCUMULATOR have no expansion and throw.
            throw new GebException("unsupported " + this);
        }
    }

    /**
     * returns the type corresponding to a given type name fails on receiving an
     * invalid type name.
     *
     * @param typeName
     * @return
     */
    public static EnumIecDataTypePrimitive fromName(String typeName) {
        if (typeName == null) {
            // Null gives null instead of the NullPointerException that valueOf would throw.
            return null;
        }

        // Exact, case-sensitive constant names only. An unknown name throws
        // IllegalArgumentException, and short names like DT need expandShortName first.
        return EnumIecDataTypePrimitive.valueOf(typeName);

    }

    /**
     * * retrieve if BYTE,WORD,etc or BOOL are considered as bit - and ANY if
     * specified
     *
     * @return
     */
    public boolean isBitType(boolean checkAny) {
        // BOOL and its edge and wired-or variants count as bit types alongside BYTE to LWORD.
        return this == BOOL || this == BOOL_F_EDGE || this == BOOL_R_EDGE || this == BOOL_WIRED_OR || this == BYTE
                || this == WORD || this == DWORD || this == LWORD || (checkAny && this == ANY_BIT);
    }

    /**
     * return true if the type is BOOL or BOOL_WIRED_OR io if also edge
     * specified
     *
     * @param checkEdge
     * @return
     */
    public boolean isBoolType(boolean checkEdge) {
        // BOOL_WIRED_OR passes even with checkEdge false. Only the edge kinds depend on the flag.
        return this == BOOL || this == BOOL_WIRED_OR || (checkEdge && (this == BOOL_F_EDGE || this == BOOL_R_EDGE));
    }

    /**
     * true for BOOL and variants (bool edges)
     *
     * @return
     */
    public boolean isBoolLike() {
        // ANY_BIT is excluded, since isBoolType does not look at generics.
        return isBoolType(true);
    }

    /**
     * check if is any datetime or ANY_DATE specified
     *
     * @param checkAnyDate
     * @return
     */
    public boolean isDateType(boolean checkAnyDate) {
        // TIME is not a date type here; isDateOrTime adds it.
        return this == DATE || this == DATE_AND_TIME || this == TIME_OF_DAY || (checkAnyDate && this == ANY_DATE);
    }

    /**
     * check if is any date related type (for magnitudes)
     *
     * @return
     */
    public boolean isDateLike() {
        return isDateType(true);
    }

    /**
     * date types or TIME
     *
     * @return
     */
    public boolean isDateOrTime(boolean anyDate) {
        // TIME is included whatever the flag; ANY_DATE is included only when anyDate is true.
        return isDateType(anyDate) || this == TIME;
    }

    public boolean isDateOrTimeLike() {
        return isDateOrTime(true);
    }

    /**
     * true for rising or falling edge bools
     *
     * @return
     */
    public boolean isEdge() {
        return this == BOOL_F_EDGE || this == BOOL_R_EDGE;
    }

    /**
     * return true if it is some integer
     *
     * if check any ANY_INT in not present it will NOT look for it
     *
     * @param anyInt
     * @return
     */
    public boolean isInteger(boolean anyInt) {
        // Bit types such as BYTE are not integers here; use isBitOrInteger to include them.
        return this == INT || this == SINT || this == DINT || this == LINT || this == UINT || this == USINT 
                || this == UDINT || this == ULINT 
                || (anyInt && this == ANY_INT);
    }

    /**
     * integer or ANY_INT
     *
     * @return
     */
    public boolean isIntegerLike() {
        return isInteger(true);
    }

    /**
     * * test other bit or integer types
     *
     * @param checkAny
     * @return
     */
    public boolean isBitOrInteger(boolean checkAny) {
        // The flag is passed to both tests, so true adds both ANY_BIT and ANY_INT.
        return isBitType(checkAny) || isInteger(checkAny);
    }

    /**
     * integer types which are not signed
     *
     * @return
     */
    public boolean isUnsigned() {
        // ANY_INT is integer-like but not signed, so it counts as unsigned here.
        return isIntegerLike() && !isSigned();
    }

    /**
     * returns true for those integer which are signed
     *
     * @return
     */
    public boolean isSigned() {
        // Reals are neither signed nor unsigned, because isUnsigned also requires an integer-like
        // kind.
        return this == EnumIecDataTypePrimitive.INT || this == EnumIecDataTypePrimitive.SINT || this == EnumIecDataTypePrimitive.DINT || this == EnumIecDataTypePrimitive.LINT;
    }

    /**
     * any numeric
     *
     * @return
     */
    public boolean isNumeric() {
        return isNumericType(true);
    }

    /**
     * numeric and optional any
     *
     * @return
     */
    public boolean isNumericType(boolean checkAny) {
        // Bit types are not numeric: BYTE and BOOL give false here.
        return isInteger(checkAny) || isRealType(checkAny);
    }

    /**
     * is real or any real
     *
     * @return
     */
    public boolean isReal() {
        return isRealType(true);
    }

    /**
     * is real or any if required
     *
     * @param checkAny
     * @return
     */
    public boolean isRealType(boolean checkAny) {
        return this == REAL || this == LREAL || (checkAny && this == ANY_REAL);
    }

    /**
     * string type or any string
     *
     * @return
     */
    public boolean isString() {
        return isStringType(true);
    }

    /**
     * generic string, unicode strings or ANY_STRING if required
     *
     * @param checkAny
     * @return
     */
    public boolean isStringType(boolean checkAny) {
        // WSTRING counts as a string with or without the flag.
        return this == STRING || this == WSTRING || (checkAny && this == ANY_STRING);
    }

    /**
     * simple check
     *
     * @return
     */
    public boolean isDate() {
        return this == DATE;
    }

    /**
     * simple check
     *
     * @return
     */
    public boolean isDateAndTime() {
        return this == DATE_AND_TIME;
    }

    /**
     * * bit type including ANY_BIT
     *
     * @return
     */
    public boolean isBit() {
        return isBitType(true);
    }

    /**
     * accumulator check
     *
     * @return
     */
    public boolean isAccumulator() {
        return this == ACCUMULATOR;
    }

    /**
     * returns true ONLY for TIME
     *
     * @return
     */
    public boolean isTime() {
        // TIME_OF_DAY and DATE_AND_TIME are excluded.
        return this == EnumIecDataTypePrimitive.TIME;
    }

    /**
     * returns true ONLY for TIME_OF_DAY
     *
     * @return
     */
    public boolean isTimeOfDay() {
        return this == EnumIecDataTypePrimitive.TIME_OF_DAY;
    }

    /**
     * true if the type on the right can be assigned to the type on the left
     *
     * @param target
     * @param source
     * @return
     */
    public static boolean isAssignable(EnumIecDataTypePrimitive target, EnumIecDataTypePrimitive source) {
        // Same check as isCompatible, target first.
        return isCompatible(target, source);
    }

    /**
     * checks if a given source type is compatible (implicitly convertible) to a
     * target type. Fails if they are incompatible
     *
     * the target (first given type) is the primary.
     *
     * @param target
     * @param source
     * @return false if incompatible
     */
    public static boolean isCompatible(EnumIecDataTypePrimitive target, EnumIecDataTypePrimitive source) {
        //can happen when compiling scripts!
        if (target == null || source == null) {
            // A null on either side is incompatible rather than an error.
            return false;
        }

        //same? ok
        if (target == source) {
            // Any kind matches itself, including generic kinds and NULL.
            return true;
        }

        //ANY_INT accepts integers and bit types
        if (target == ANY_INT && (source.isInteger(false) || source.isBitType(false))) {
            // The bit test uses false, so an ANY_BIT source is not accepted by an ANY_INT target.
            // It later falls to the generic-source rejection.
            return true;
        };

        //first accepted for ANY_REAL
        if (target == ANY_REAL && source.isRealType(false)) {
            return true;
        };

         //second accepted for ANY_BIT
        if (target == ANY_BIT && (source.isInteger(false) || source.isBitType(false))) {
            // Accepts the same sources as ANY_INT: concrete integers and bit types, BOOL included.
            return true;
        };

        //special case for accumulators
        if (source == ACCUMULATOR || target == ACCUMULATOR) {
            // This runs before the generic-source rejection below, so ACCUMULATOR on either side
            // is always accepted, even against ANY types.
            return true;
        };

        //bools and edged are compatible each other
        if (target.isBoolLike() && source.isBoolLike()) {
            // BOOL accepts BOOL_R_EDGE and BOOL_WIRED_OR, and the reverse holds as well.
            return true;
        };

        //bool and bit are also compatible, but not reciprocally! (bit = bool not ok)
        if (target.isBoolLike() && source.isBit()) {
            // BOOL accepts BYTE here, but BYTE with source BOOL falls to the width check below and
            // fails, as 8 > 1.
            return true;
        };

        //if source is generic, reject it
        if (source.isAnyType()) {
            // Generic sources that no rule above accepted are rejected, for example ANY_REAL into
            // REAL.
            return false;
        }

        if (source.isBitOrInteger(false)) { //the source is bit or integer
            if (!target.isBitOrInteger(true)) {
                // A bit or integer source into a real, string, date or time target stops here. For
                // example, INT into REAL is false.
                return false;
            }

            //the source is an integer and the target an integer, too - so we check magnitude
            if (target.isBitOrInteger(true)) {
                // A target no wider than the source passes, and sign is ignored. INT (16) accepts
                // DINT (32) and UINT accepts INT, while DINT does not accept INT, since 32 > 16.
                if (target.bitWidth <= source.bitWidth && source.bitWidth > 0) {
                    return true;
                }
            }

        }

        if (source == EnumIecDataTypePrimitive.LREAL && target == EnumIecDataTypePrimitive.REAL) {
            return true;
        } //a REAL target accepts an LREAL source

        // Everything else fails, including REAL into LREAL, INT into LREAL, and any two different
        // date, time or string kinds such as STRING into WSTRING.
        return false;
    }

    /**
     * return a short name for some types
     *
     * @return
     */
    public String getShortName() {
        if (this == EnumIecDataTypePrimitive.DATE_AND_TIME) {
            return "DT";
        } else if (this == EnumIecDataTypePrimitive.TIME_OF_DAY) {
            return "TOD";
        } else if (this == EnumIecDataTypePrimitive.ACCUMULATOR) {
            return "ACC";
        }
        return toString();

    }

    /**
     * get full iec name (when this type is used in an st op) for short notation
     * (DT or TOD)
     *
     * @param shortName
     * @return
     */
    public static String expandShortName(String shortName) {
        // Inverse of getShortName for DT and TOD only; ACC and other names come back unchanged.
        if (shortName.equals("TOD")) {
            return "TIME_OF_DAY";
        } else if (shortName.equals("DT")) {
            return "DATE_AND_TIME";
        }
        // The match is case-sensitive, so "tod" comes back unchanged. A null argument throws
        // NullPointerException from equals.
        return shortName;
    }

    /**
     * returns a code for corresponding groups:
     * <li>0 -> invalid
     * <li>1 -> signed ints
     * <li>2 -> usigned ints
     * <li>3 -> bit types including BOOL
     *
     * @return
     */
    public int getKind() {
        // BOOL is kind 3, but its edge and wired-or variants are 0, as are reals, strings and
        // dates.
        if (this == SINT || this == INT || this == DINT || this == LINT) {
            return 1;
        }else if (this == USINT || this == UINT || this == UDINT || this == ULINT) {
            return 2;
        } else if (this == BYTE || this == WORD || this == DWORD || this == LWORD || this == BOOL) {
            return 3;
        } else {
            // fromWidth and getCastTargets use these codes, so a change here changes their
            // results.
            return 0;
        }

    }

    /**
     * return base type for a kind and a width or null if invalid
     *
     * @param width
     * @param kind
     * @return
     */
    public static EnumIecDataTypePrimitive fromWidth(int width, int kind) {
        if (kind == 1) {
            // Signed and unsigned kinds map any width up to 8 to the byte-sized type. Other widths
            // must match exactly, so 24 gives null.
            if (width <= 8) {
                // The test width <= 8 also takes 1 and 0, so fromWidth(1, 1) gives SINT and
                // fromWidth(1, 2) gives USINT.
                return SINT;
            }
            else if (width == 16) {
                return INT;
            }
            else if (width == 32) {
                return DINT;
            }
            else if (width == 64) {
                return LINT;
            }
        } else if (kind == 2) {
            if (width <= 8) {
                return USINT;
            }
            else if (width == 16) {
                return UINT;
            }
            else if (width == 32) {
                return UDINT;
            }
            else if (width == 64) {
                return ULINT;
            }
        } else if (kind == 3) {
            // The bit kind has no up-to-8 rule; width 1 is its only extra case, giving BOOL.
            if (width == 8) {
                return EnumIecDataTypePrimitive.BYTE;
            } else if (width == 16) {
                return EnumIecDataTypePrimitive.WORD;
            } else if (width == 32) {
                return EnumIecDataTypePrimitive.DWORD;
            } else if (width == 64) {
                return EnumIecDataTypePrimitive.LWORD;
            } else if (width == 1) {
                return EnumIecDataTypePrimitive.BOOL;
            }

        }

        // Kinds other than 1, 2 and 3, such as the 0 that getKind gives for reals, always give
        // null.
        return null;
    }

    /**
     * return a list of compatible types with details
     *
     * @param source
     * @param allowSmaller allow changing to samller type
     * @param allowLarger allow changing to larger type
     * @param allowSignChange allow changing sign (optional)
     * @param includeSameType includes this type in list
     * @return
     */
    public static List<EnumIecDataTypePrimitive> getConversionCandidates(EnumIecDataTypePrimitive source, boolean allowSmaller, boolean allowLarger, boolean allowSignChange, boolean includeSameType) {
        List<EnumIecDataTypePrimitive> result = new ArrayList<EnumIecDataTypePrimitive>();
        // Sources other than integer, bit, real and string types get only this entry, if any.
        if (includeSameType) {
            // With includeSameType the source comes first, ahead of the list order.
            result.add(source);
        }

        //integer list
        if (source.isBitOrInteger(false)) {
            // Signedness comes from the name prefix U or from being a bit type, so BOOL and BYTE
            // count as unsigned.
            boolean unsigned = source.isUnsignedOrBit();
            // INT (16 bits) with only allowLarger yields DINT, LINT, UDINT, ULINT, DWORD, LWORD.
            // UINT and WORD are dropped as same-width sign changes.
            int bits = source.bitWidth;

            //iterate
            for (EnumIecDataTypePrimitive iecType : CONVERTIBLE_TYPES) {
                if (iecType == source) {
                    // Skipping the source keeps it from appearing twice when includeSameType is
                    // set.
                    continue;
                };
                if (iecType.bitWidth > bits && !allowLarger) {
                    continue;
                };
                // From BYTE (8 bits) with allowSmaller, BOOL (width 1) is listed, since both count
                // as unsigned-or-bit.
                if (iecType.bitWidth < bits && !allowSmaller) {
                    continue;
                };
                // Same-width types of the other signedness need allowSignChange.
                if (iecType.isUnsignedOrBit() != unsigned && iecType.bitWidth == bits && !allowSignChange) {
                    continue;
                }
                result.add(iecType);
            }

        } //float
        else if (source.isRealType(false)) {
            // Reals and strings only swap within their pair. allowSmaller and allowLarger apply to
            // reals, not to STRING and WSTRING.
            if (source == REAL && allowLarger) {
                result.add(EnumIecDataTypePrimitive.LREAL);
            }

            if (source == LREAL && allowSmaller) {
                result.add(EnumIecDataTypePrimitive.REAL);
            }
        } //strings
        else if (source.isString()) {
            if (source == STRING) {
                result.add(EnumIecDataTypePrimitive.WSTRING);
            }

            if (source == WSTRING) {
                result.add(EnumIecDataTypePrimitive.STRING);;
            }
        }

        return result;
    }

    /**
     * return a set of compatible cast types: for integers and bits the same
     * size types of the other kinds, LREAL for REAL, otherwise empty
     *
     * @return
     */
    public EnumIecDataTypePrimitive[] getCastTargets() {
        // The false flag excludes generics, so ANY_INT and ANY_BIT get the empty array.
        if (isBitOrInteger(false)) {
            if (this == EnumIecDataTypePrimitive.BOOL) {
                // A fixed list for BOOL instead of the width rule, which would give USINT and SINT
                // for width 1.
                return new EnumIecDataTypePrimitive[]{EnumIecDataTypePrimitive.BYTE, EnumIecDataTypePrimitive.USINT, EnumIecDataTypePrimitive.INT};
            }

            //the same size types of the other two kinds
            int[] types = new int[]{3, 2};
            // The default pair {3, 2} serves signed kind 1. Edge and wired-or kinds have kind 0
            // and take it too, so BOOL_R_EDGE gives BOOL and USINT.
            if (this.getKind() == 2) {
                types = new int[]{3, 1};
            }
            if (this.getKind() == 3) {
                // LWORD (kind 3, 64 bits) gives ULINT and LINT.
                types = new int[]{2, 1};
            }

            // INT (kind 1, 16 bits) gives WORD and UINT; BYTE gives USINT and SINT.
            return new EnumIecDataTypePrimitive[]{
                EnumIecDataTypePrimitive.fromWidth(bitWidth, types[0]), EnumIecDataTypePrimitive.fromWidth(bitWidth, types[1])};
        } else if (this == EnumIecDataTypePrimitive.REAL) {
            // Only REAL widens; LREAL gets the empty array.
            return new EnumIecDataTypePrimitive[]{EnumIecDataTypePrimitive.LREAL};
        } else {
            return new EnumIecDataTypePrimitive[0];
        }

    }

    public static boolean isTypeName(String name) {
        try {
            // valueOf throws for unknown or null names, and both cases end up false here.
            if (null != EnumIecDataTypePrimitive.valueOf(name)) {
                return true;
            } else {
                return false;
            }
        } catch (Exception e) {
            // The match is case-sensitive, so "int" is false, and short names such as TOD or DT
            // are false until expandShortName is applied.
            return false;
        }
    }

    /**
     * return true if unsigned, positive or bit - useful method for comparison
     * of compatible types on its positive numeric value
     *
     * @return
     */
    public boolean isUnsignedOrBit() {
        // Name-based: USINT, UINT, UDINT and ULINT by prefix, plus bit types and ANY_BIT.
        return toString().startsWith("U") || isBit();
    }

    @Override
    public String toString() {
        // Returns the constant name. isAnyType and isUnsignedOrBit parse it, so changing the text
        // changes their results.
        return super.toString();
    }

}
