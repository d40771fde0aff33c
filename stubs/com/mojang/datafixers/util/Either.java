package com.mojang.datafixers.util;

import java.util.Optional;

/** Stand-in for Mojang's DataFixerUpper Either: a value of one of two kinds. */
public record Either<L, R>(Optional<L> left, Optional<R> right) {
}
