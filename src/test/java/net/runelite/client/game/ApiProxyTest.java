/*
 * Checks ApiProxy.create, which makes an object of an interface answer through a target that does
 * not implement it. Calls go to the target's public method with the same name and parameter types.
 * Interface methods the target lacks return zero, false or null, Object methods act on the proxy
 * itself, and exceptions the target throws reach the caller unchanged.
 */
package net.runelite.client.game;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;

import com.google.common.collect.ImmutableList;

import org.junit.jupiter.api.Test;

class ApiProxyTest
{
	interface Shape
	{
		int area(int side);

		String area(String unit);

		boolean isRound();

		long getId();

		String getLabel();

		void reset();
	}

	interface Sized
	{
		int size();
	}

	// It claims to equal everything.
	private static final class Square
	{
		public int area(int side)
		{
			return side * side;
		}

		public String area(String unit)
		{
			return "4 " + unit;
		}

		public void reset()
		{
			throw new IllegalStateException("reset");
		}

		@Override
		public boolean equals(Object o)
		{
			// Always true, with hashCode fixed at 7, so objectMethodsActOnTheProxy can only pass
			// if equals and hashCode on the proxy are answered without this object.
			return true;
		}

		@Override
		public int hashCode()
		{
			return 7;
		}

		@Override
		public String toString()
		{
			return "square";
		}
	}

	private final Square square = new Square();
	private final Shape shape = ApiProxy.create(Shape.class, square);

	@Test
	void callsTheTargetMethodOfTheSameNameAndParameterTypes()
	{
		assertEquals(9, shape.area(3));
		assertEquals("4 cm", shape.area("cm"));
	}

	@Test
	void answersWithClassesPrivateToAnotherPackage()
	{
		// Guava's list class is private to its package, as the chat bridge is to the callback one.
		assertEquals(2, ApiProxy.create(Sized.class, ImmutableList.of(1, 2)).size());
	}

	@Test
	void methodsTheTargetLacksAnswerZeroValues()
	{
		assertFalse(shape.isRound());
		assertEquals(0L, shape.getId());
		assertNull(shape.getLabel());
	}

	@Test
	void objectMethodsActOnTheProxy()
	{
		Shape other = ApiProxy.create(Shape.class, square);
		assertEquals(shape, shape);
		assertNotEquals(shape, other);
		assertEquals(System.identityHashCode(shape), shape.hashCode());
		// The target's toString would give "square", so a different string shows the call stayed
		// on the proxy.
		assertNotEquals("square", shape.toString());
	}

	@Test
	void targetExceptionsReachTheCallerUnwrapped()
	{
		assertEquals("reset", assertThrows(IllegalStateException.class, shape::reset).getMessage());
	}
}
