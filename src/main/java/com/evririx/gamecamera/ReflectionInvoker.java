package com.evririx.gamecamera;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/**
 * リフレクションによるメソッド呼び出しに関するメソッド群。
 *
 */
public class ReflectionInvoker {

	/**
	 * リフレクションによって指定されたメソッドを呼び出す。 argsにNullが指定された場合は当メソッドの引数を一切持たない条件に一致するメソッドを探します。
	 *
	 * @param obj リフレクション対象のオブジェクト
	 * @param name メソッド名
	 * @param args 引数の配列
	 * @return メソッドからの戻り値
	 * @throws IllegalAccessException
	 * @throws NoSuchMethodException
	 * @throws InvocationTargetException
	 */
	public static Object invokeMethod(Object obj, String name, Object[] args)
			throws IllegalAccessException, NoSuchMethodException, InvocationTargetException {

		// 名前・引数からメソッドを検索
		Method method = findMethod(obj, name, args);

		// メソッドの呼び出し
		return method.invoke(obj, args);
	}

	/**
	 * リフレクションによって指定されたメソッドを検索する。 argsにNullが指定された場合は当メソッドの引数を一切持たない条件に一致するメソッドを探します。
	 *
	 * @param obj リフレクション対象のオブジェクト
	 * @param name メソッド名
	 * @param args 引数の配列
	 * @see Class#getMethods
	 * @return Method インスタンス
	 * @throws NoSuchMethodException
	 */
	public static Method findMethod(final Object obj, final String name, final Object[] args)
			throws NoSuchMethodException {

		// パラメータ型の配列
		Class[] parameterTypes = null;

		// メソッドの一覧を取得
		Method[] methods = obj.getClass().getMethods();

		// メソッドを走査
		for (int i = 0; i < methods.length; ++i) {
			// 名前の照合
			if (methods[i].getName().equals(name)) {
				// With null args, only the first public method with that name and no parameters
				// matches; methods with parameters are skipped.
				if ((args == null && methods[i].getParameterTypes().length == 0)) {
					return methods[i];
				} else if (args == null) {
					continue;
				}

				// パラメータ型の取得
				parameterTypes = methods[i].getParameterTypes();

				// 引数の数の照合
				if (parameterTypes.length != args.length) {
					continue;
				}

				// 引数の型の一致を判定
				boolean canAssignable = true;

				// パラメータ型と実際の引数型を比較
				for (int j = 0; j < parameterTypes.length; ++j) {
					Class parameterType = parameterTypes[j];
					Object parameter = args[j];
					// A null argument matches any parameter type, primitives included.
					if (parameter != null) {
						// The do/while(false) lets break exit as soon as any compatibility test
						// passes; reaching the end marks the argument as incompatible.
						do {
							// プリミティブ型の場合。
							if (parameterType.isPrimitive()) {
								// Any Number is accepted for a primitive parameter without
								// checking the exact type, so a mismatched boxed type passes here
								// and then fails in Method.invoke.
								if (parameter instanceof Number) {
									break;
								}

								if (parameter.getClass().isPrimitive()) {
									break;
								}

								// boolean and char take their own boxes, which are no Number.
								if ((parameterType == boolean.class && parameter instanceof Boolean)
										|| (parameterType == char.class && parameter instanceof Character)) {
									break;
								}
							}

							if (parameterType.isInstance(parameter)) {
								break;
							}

							canAssignable = false;
						} while (false);

						if (!canAssignable) {
							break;
						}
					}
				}

				// 一致する場合
				if (canAssignable) {
					// The first compatible overload in getMethods order is returned; that order is
					// not specified, so ambiguous overloads may resolve to either.
					return methods[i];
				}
			}
		}

		// 例外スロー
		throw new NoSuchMethodException(obj.getClass().toString() + "にメソッド" + name + "はありません。");
	}
}
