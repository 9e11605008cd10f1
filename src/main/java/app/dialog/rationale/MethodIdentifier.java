package app.dialog.rationale;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Runtime-visible method marker carrying an int value.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(value = {ElementType.METHOD})
public @interface MethodIdentifier {

	// RUNTIME retention keeps this value readable through reflection on annotated methods.
	int value();

}
