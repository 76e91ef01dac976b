package com.garrezo.runtime;

import com.garrezo.core.GebException;
import com.garrezo.iec61131.value.ValueException;

import java.math.BigInteger;
import java.text.MessageFormat;
import java.util.HashMap;
import java.util.Set;
import java.util.regex.Matcher;

/**
 * Funciones de soporte para el codigo generado en ST.
 */
public class GebLib {
	final static private BigInteger TWOPOW64=BigInteger.valueOf(2).pow(64);
	final static private long mask8=(long)255;
	final static private long mask16=(long)65535;
	final static private long mask32=(long)4294967295L;  //max UDINT unsigned


    public static String removeCast(String str ) {
    	String result[] = splitTypeQualifier(str);
    	return result[1];
    }

	// Splits "TYPE#value" into type qualifier and value; quoted and numeric literals are not split
	private static String[] splitTypeQualifier(String str) {
		String result[] = new String[2]; 
		if(str == null || str.length() == 0){
			result[0] = "";
			result[1] = "";
		}else {
			str = str.trim();
			char init = str.charAt(0);
			int cast = str.indexOf("#"); // position of the type separator
			if(cast > 0 && init != '\"' && init != '\''
			   && !Character.isDigit(init)){
				result[0] = str.substring(0,cast);
				result[1] = str.substring(cast+1);
			}else{
				result[0] = "";
				result[1] = str;
			}
		}
		return result;
	}

	// Java number parsing does not accept underscores
	private static String removeUnderscores(String input){
		if (input.indexOf("_")<0)
			return input;
		else
			return input.replaceAll("_","");
	}
	
    public static double parseIecDouble(String input) {
    	double ret = 0.0;
		try {
	    	input = removeCast(input);
	    	input = removeUnderscores(input);
	    	input = input.replace(" ", "");
			ret = Double.parseDouble(input);
		} catch(Exception e) {
			errorGeneralExcept(e, "error parsing real: "+input);
		}
    	
    	return ret;
    }
    
    //String standard (ANSI,UNICODE) with escape chars $L
    public static String parseIecString(String input, boolean unicode) {
		// Remove STRING# or WSTRING# prefixes
		if(unicode && input.startsWith("WSTRING#")) {
			input = input.substring(8);
		}
		if(!unicode && input.startsWith("STRING#")) {
			input = input.substring(7);
		}
		
		// Double or single quotes for string literal
		if( (!input.startsWith("\"") || !input.endsWith("\"")) 
        	&& (!input.startsWith("\'") || !input.endsWith("\'")) ) {
			throw new RuntimeException("Bad string literal: missing surrounding quotes");
		}
		
		// Remove surrounding quotes
		input = input.substring(1, input.length()-1);
		
		// Remove $ escapes for ANSI and unicode (overriding IEC)
        input = input.replace("$$", "\u0001");/*Is a control char*/
        String[] parts = input.split("\\$");
        String result = parts[0];
        char prevCtrl = 32; //Asuming initial sep
        boolean addToResult;
        for(int i = 1; i < parts.length; i++) {
            String part = parts[i];
            char   ctrl = 32; //Starts with 32 default spaces
            String chars = "";
            addToResult = true;
            if(part.length() == 0) { // $$ is ignored
                if (prevCtrl == '$') //$$$$ Más de uno
                    addToResult = false;
                else ctrl = '$'; //  	ox24 dollar '$'
            }	else {
                // Take control char and remaining chars
                ctrl = part.charAt(0);
                chars = part.substring(1);
				
                if(prevCtrl != '$'){ //control char,prevChar!='$'
                    // Prev char not $, so must be $ plus an escape character (L, N, P, R, T or hex)
                    switch(ctrl) {
                        case 'L': case 'l': case 'N': case 'n': // newline
                            ctrl = '\n';  // 0x0A
                            break;
                        case 'P': case 'p': // form feed for page break
                            ctrl = '\f';  // 0x0C 
                            break;
                        case 'R': case 'r': // carriage return
                            ctrl = '\r';  // 0x0D
                            break;
                        case 'T': case 't': // tab
                            ctrl = '\t'; //0x09
                            break;
                        case '\'':  // Single quote
                            break;
                        case '"':  	// Double quote
                            break;
                        default:  // Must be two hex digits (four for unicode)
                            addToResult = false;
                            int hex_len = (unicode? 4 : 2);
                            if (part.length() < hex_len) {
                                throw new GebException(
                                  MessageFormat.format("String literal has an invalid escape sequence: ''${0}''", part));
                            }
                            try {
                                hex_len = (unicode? 4 : 2);
                                String hex = part.substring(0, hex_len);
                                chars = part.substring(hex_len);
                                char[] hex_ctrl = Character.toChars(Integer.parseInt(hex, 16));
                                result += new String(hex_ctrl) + chars;
							} catch (Exception e) {
								throw new GebException(MessageFormat.format(
										"String literal has an invalid escape sequence: ''${0}''", parts[i]));
							}
                            break;
                    }
                } 
            }
            
            if(addToResult) {
                result += Character.toString(ctrl) + chars;
            }
            prevCtrl = ctrl;
        }
        result = result.replace("\u0001","$");
        return result;
	} 
    
    public static long parseIecLong(String input) 
    {
    	long l = 0;
		try {
			String str = removeCast(input);
			str = removeUnderscores(str);
			str = str.replace(" ", "");
			
			// Determine radix
			int radix = 10;
			if (str.startsWith("16#")) {
				str = str.substring(3).trim();
				radix = 16;
			} else if (str.startsWith("8#")) {
				str = str.substring(2).trim();
				radix = 8;
			} else if (str.startsWith("2#")) {
				str = str.substring(2).trim();
				radix = 2;
			}
			
			if (str.startsWith("+")) {
				str = str.substring(1);
			}
			
			l = new BigInteger(str, radix).longValue();
			
		} catch (Exception e) {
			errorGeneralExcept(e, "Error parsing integer "+input);
		}
		
		return l;
    }
    
    
    public static final BigInteger ulintToBigInteger(long val) {
    	BigInteger ret = BigInteger.valueOf(val);
    	
    	if (val>=0) 
    		return ret;
    	else
    		return TWOPOW64.add(ret);
    }
    
    /** parse errors are reported to the caller as a ValueException */
    public static void errorBadArguments(String message) {
    	throw new ValueException(message);
    }
    
    public static void errorGeneral(String message) {
    	System.err.println(message);
    }

    public static void errorGeneralExcept(Exception e, String message) {
    	throw new ValueException(e.getMessage()+"("+message+")");
    }
    
    public static void errorOutOfRange(String message) {
    	System.err.println("OUT OF RANGE: ("+message+")");
    }
    
    public static int datecompare(IecDateAndTime a, IecDateAndTime b) {
		return a.compare(b);
    }
	
    public static long max(long a,	long b) {
    	return b>a?b:a;
    }
    
    public static double max(double a, double b) {
    	return b>a?b:a;
    }
    
    public static long expt(long a,	long b) {
    	return Math.round(Math.pow(a, b));
    } 
	
    public static long max(long a, long b, long c, long d, long e, long f, long g, long h) {
    	long max = a;
    	if (b>max)max=b;
    	if (c>max)max=c;
    	if (d>max)max=d;
    	if (e>max)max=e;
    	if (f>max)max=f;
    	if (g>max)max=g;
    	if (h>max)max=h;
    	return max;
    }
    
    public static String max(String a, String b) {
		if(a.length() == 0 ){return b;}
		if(b.length() != 0 && a.compareTo(b) < 0){return b;}
		return a;
    }
    
    public static String max(String a, String b, String c, String d, String e, String f, String g, String h) {
		return max(max(max(max(max(max(max(a, b), c), d), e), f), g), h);
    }

    public static IecDate max(IecDate a, IecDate b) {
		if(a.compare(b) >= 0) return a;
		return  b ;
    }
    
    public static IecDate max(IecDate a, IecDate b, IecDate c, IecDate d, IecDate e, IecDate f, IecDate g, IecDate h) {
		return max(max(max(max(max(max(max(a, b), c), d), e), f), g), h);
    }

    public static IecTime max(IecTime a, IecTime b) {
		if(a.compare(b) >= 0) return a;
		return b ;
    }

    public static IecTimeOfDay max(IecTimeOfDay a, IecTimeOfDay b) {
		if(a.getInt() >= b.getInt()) return a;
		return b ;
    }

    public static IecTimeOfDay min(IecTimeOfDay a, IecTimeOfDay b) {
		if(a.getInt() <= b.getInt()) return a;
		return b ;
    }

    public static IecTime max(IecTime a, IecTime b, IecTime c, IecTime d, IecTime e, IecTime f, IecTime g, IecTime h) {
		return max(max(max(max(max(max(max(a, b), c), d), e), f), g), h);
    }
    
    public static IecDateAndTime max(IecDateAndTime a, IecDateAndTime b) {
		if(a.compare(b) >= 0) return a;
		return  b ;
    }

    public static IecDateAndTime max(IecDateAndTime a, IecDateAndTime b, IecDateAndTime c, IecDateAndTime d, IecDateAndTime e, IecDateAndTime f, IecDateAndTime g, IecDateAndTime h) {
		return max(max(max(max(max(max(max(a, b), c), d), e), f), g), h);
    }

    public static long min(long a, long b) {
    	return b>a?a:b;
    }
    
    public static String min(String a, String b) {
		if(a.length() == 0 ){return b;}
		if(b.length() != 0 && a.compareTo(b) > 0){return b;}
		return a;
    }

    public static IecDate min(IecDate a, IecDate b) {
		if(a.compare(b) > 0) return b;
		return a ;
    }

    public static IecTime min(IecTime a, IecTime b) {
		if(a.compare(b) > 0) return b;
		return a ;
    }

    public static IecTime min(IecTime a, IecTime b, IecTime c, IecTime d, IecTime e, IecTime f, IecTime g, IecTime h) {
		return min(min(min(min(min(min(min(a, b), c), d), e), f), g), h);
    }

    public static IecDateAndTime min(IecDateAndTime a, IecDateAndTime b) {
		if(a.compare(b) > 0) return b;
		return a ;
    }

    public static IecDateAndTime min(IecDateAndTime a, IecDateAndTime b, IecDateAndTime c, IecDateAndTime d, IecDateAndTime e, IecDateAndTime f, IecDateAndTime g, IecDateAndTime h) {
		return min(min(min(min(min(min(min(a, b), c), d), e), f), g), h);
    }
    
    public static String concat(String a, String b) {
    	if (b==null)return a;
    	if (a==null)return "";
		return a+b;
    }
    
    public static String concat(String a, String b, String c, String d, String e, String f, String g, String h) {
    	String ret = "";
    	if (a!=null)ret += a;
    	if (b!=null)ret += b;
    	if (c!=null)ret += c;
    	if (d!=null)ret += d;
    	if (e!=null)ret += e;
    	if (f!=null)ret += f;
    	if (g!=null)ret += g;
    	if (h!=null)ret += h;
		return ret;
    }
    
    public static String deleteStr(String originalStr, long length, long startPos) {
    	try {
	        return originalStr.substring(0, (int)startPos-1) + originalStr.substring((int)startPos + (int)length - 1, originalStr.length());
        }catch (Exception e) {
	            return "";
		}
    }
    
    public static long find(String originalStr, String searchedStr) {
        return originalStr.indexOf(searchedStr) + 1;
    }
    
    public static String insert(String originalStr, String insert, long pos) {
    	try {
    		return originalStr.substring(0, (int)pos) + insert + originalStr.substring((int)pos, originalStr.length());
        }catch (Exception e) {
	            return "";
		}
    }
    
    public static String left(String originalStr, long length) {
    	try {
        	return originalStr.substring(0, (int)length);
        }catch (Exception e) {
            return "";
	}
    }
    
    public static String mid(String originalStr, long length, long pos) {
    	try {
    		return originalStr.substring((int)(pos-1), (int)(pos+length-1));
        }catch (Exception e) {
	            return "";
		}
    }
    
    public static String replace(String originalStr, String substitute, long length, long startPos) {
    	try {
        	return originalStr.substring(0, (int)startPos-1) + substitute + originalStr.substring((int)startPos + (int)length - 1, originalStr.length());
        }catch (Exception e) {
	            return "";
		}
    }
    
    public static String right(String originalStr, long length) {
    	try {
	    	return originalStr.substring(originalStr.length()-(int)length, originalStr.length());
        }catch (Exception e) {
            return "";
	}
    }
    
    public static IecDateAndTime conv_Date_to_dt(IecDate arg) {
        return new IecDateAndTime(arg.getInt(), 0);
    }
    
    public static IecDate conv_Dt_to_date(IecDateAndTime arg) {
        return arg.truncateToDate();
    }
    
    public static IecTimeOfDay conv_Dt_to_tod(IecDateAndTime arg) {
        return arg.truncateToTod();
    }
    
    /* Shift Functions */
    public static long ror(long in,long shift,long wordLength) {
    	return rol(in,wordLength-shift,wordLength);
    }
    
    public static long rol(long in,long shift,long wordLength) {
    	if(shift >= wordLength || shift < 0) {
    		//Note Java % is remainder not modulo
    		shift = shift % wordLength;
    	}
    	if (shift < 0) { shift = shift + wordLength; } 	// turn the remainder into a modulo
		long res = (in << (int) shift) | (in >>> (int)(wordLength - shift));
        if( wordLength == 8 ) { return res & 0xff; } 	// byte
        if( wordLength == 16 ) { return res & 0xffff; } // word
        if( wordLength == 32 ) { return res & 0xffffffffL; }	// unsigned 32 bits
    	return res;
    }
    
    public static long conv_Byte_bcd_to_usint(long arg) { return bcd2long(arg); } 
    public static long conv_Usint_to_bcd_byte(long arg) { return long2bcd(arg); }
    public static long conv_Word_bcd_to_uint(long arg) { return bcd2long(arg); }
    public static long conv_Uint_to_bcd_word(long arg) { return long2bcd(arg); }
    public static long conv_Dword_bcd_to_udint(long arg) { return bcd2long(arg); }
    public static long conv_Udint_to_bcd_dword(long arg) { return long2bcd(arg); }
    public static long conv_Lword_bcd_to_ulint(long arg) { return bcd2longEsp(arg); }// Especial
    public static long conv_Ulint_to_bcd_lword(long arg) { return long2bcd(arg); }
    
    private static long long2bcd(long arg) { //Can be an unsigned long
    	long result = 0;
    	long factor = 1;
    	for(int i = 0; i < 16; i++) {
        	result |= ((arg/factor)%10)<<(i*4);
        	factor *= 10;// 10,100
    	}
    	return result;
    }
    
    // bcd2long limited to long information. Negatives
    private static long bcd2longEsp(long arg){
    	if(arg >= 0) { return bcd2long(arg); }
    	return bcd2long(arg & 0x7FFFFFFFFFFFFFFFL) + 8000000000000000L; 
    }

    private static long bcd2long(long arg) {
    	long result = 0;
    	long mask = 0xf; // Mask to one hex 
    	long factor = 1;
    	for(int i = 0; i < 16; i++) {
        	long bcdFrac = (arg & (mask << (i*4))) >> (i*4);
        	result += bcdFrac * factor;
        	factor *= 10;// 10,100
    	}
    	return result;
     }

    /* Bit Functions */
    public static long notBYTE(long in) {	return (~in) & mask8;	}
    public static long notWORD(long in) {	return (~in) & mask16;	}
    public static long notDWORD(long in) {	return (~in) & mask32;	}
    public static long notLWORD(long in) {	return ~ in;	}
    
    public static double powLREAL(double base, double exponent) {
		return (Math.pow(base,exponent));
    }
    
	/************
	** MODULO
	**/
	public final static long modULINT(long value, long base) {
		if (base == 0)
			return 0;

		if (value >= 0 && base >= 0) 
			return value-(value/base*base);
		else {
			BigInteger b1 = ulintToBigInteger(value);
			BigInteger b2 = ulintToBigInteger(base);
			
			return b1.subtract(b1.divide(b2).multiply(b2)).longValue();
		}		
	}
	
	private final static long modGral(long value, long base) {
		if (base == 0)
			return 0;
		
		return value-(value/base*base);
	}
	
	public final static long modSINT(long val,long base) { return cast2SINT(modGral(val,base)); }
	public final static long modINT(long val,long base) { return cast2INT(modGral(val,base)); }
	public final static long modDINT(long val,long base) { return cast2DINT(modGral(val,base)); }
	public final static long modLINT(long val,long base) { return cast2LINT(modGral(val,base)); }
	public final static long modUINT(long val,long base) { return cast2UINT(modGral(val,base)); }
	public final static long modUSINT(long val,long base) { return cast2USINT(modGral(val,base)); }
	public final static long modUDINT(long val,long base) { return cast2UDINT(modGral(val,base)); }

	
	/**
	 * Casts to avoid overlapping due LINT=LONG=64bits
	 */
	public static final long cast2SINT(long arg){
		long tmp=arg;
	    tmp=(byte)arg;
	    return tmp;
	}
	
	public static final long cast2INT(long arg){
	    long tmp=arg;
	    tmp=(short)arg;//16bits
	    return tmp;
	}
	
	public static final long cast2DINT(long arg){
		long tmp=arg;
	    tmp=(int)arg;//INT 32bits
	    return tmp;
	}
	
	public static final long cast2LINT(long arg){
		long tmp=arg;
	    tmp=(long)arg;
	    return tmp;
	}
	
	public static final long cast2USINT(long arg){
		long tmp=arg;
	    tmp=0xFF&arg;//Byte 8bits
	    return tmp;
	}
	
	public static final long cast2UINT(long arg){
		long tmp=arg;
	    tmp=0xFFFF&arg;//16bits
	    return tmp;
	}
	
	public static final long cast2UDINT(long arg){
		long tmp=arg;
	    tmp=0xFFFFFFFFL&arg;
	    return tmp;
	}
	
	public static final long cast2ULINT(long arg){
		long tmp=arg;
	    tmp=0xFFFFFFFFFFFFFFFFL&arg;
		
	    return tmp;
	}
	
	public static String stringToEscaped(String input, boolean unicode) {
		HashMap<String,String> map;
		map = new HashMap<String,String>();
		map.put("\n", "$L");
		map.put("'", "$\'");
		map.put("\"", "$\"");
		map.put("\r", "$R");
		map.put("\t", "$T");
		map.put("\f", "$P");
		
		// $ itself is escaped first, so the $ of the other escapes stays single
		String output = input.replace("$", "$$");
		Set<String> keys = map.keySet();
		for (String key : keys) {
			String value = map.get(key);
			output = output.replaceAll(Matcher.quoteReplacement(key), 
					Matcher.quoteReplacement(value));
		}
		
		
		String boundary = unicode ? "\"" : "'";

		return boundary + output + boundary;
	}
}
