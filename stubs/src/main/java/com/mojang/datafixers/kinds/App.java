// Stand-in for DataFixerUpper's App (not Mojang's code): the type a record codec builder's apply returns.
package com.mojang.datafixers.kinds;

public interface App<F, A> {
}
