package calrira.io;

import calrira.expr.Environment;
import calrira.expr.EvaluationException;
import calrira.expr.Expression;
import calrira.expr.ExpressionFactory;
import calrira.expr.CalriraSecurityException;
import calrira.expr.CalriraException;
import calrira.expr.StringExpression;
import calrira.expr.StringValue;

import java.io.File;
import java.net.MalformedURLException;
import java.net.URL;

/**
 * An ExpressionFactory to convert from File objects to Calrira file URL
 * objects.
 */
public class FileUrlFactory implements ExpressionFactory {
   /**
    * One shared stateless instance serves every lazy file listing.
    */
   public static final FileUrlFactory instance = new FileUrlFactory();

   private FileUrlFactory() { }  // Keep it to a singleton

   /**
    * Every file is checked against the environment's security helper before its URL is exposed. A
    * denial is rethrown with a fixed message.
    */
   public StringExpression toUrl( File f, Environment env) throws CalriraException {
	  String url;
	  try {
		 url = UrlUtils.toUrlString(f);
											  
		 // Do a security check on the URL to make sure we're allowed to read it.
		 URL u = new URL( url );
		 
		 env.getSecurityHelper().checkUrl(u);
		 
		 return new StringValue(url);
		 
	  } catch (CalriraSecurityException e) {
		 throw new CalriraSecurityException("SecurityException:  Not allowed to read filesystem.", null);
	  } catch (MalformedURLException e) {
		 // Can this ever happen?
		 throw new EvaluationException("FileToURLExpressionFactory: Malformed URL: " + f.toString(), null);
	  }
   }

   /**
    * The caller must pass a File; anything else fails the cast with a ClassCastException.
    */
   public Expression makeExpression( Object o, Environment env ) throws CalriraException {
	  return toUrl( (File)o, env);
   }
}
